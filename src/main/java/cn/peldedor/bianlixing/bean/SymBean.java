/*
 * Dictionary wrapper whose dicts list holds title and value pairs; DictsBean has the same shape as
 * LegalTypeItem.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class SymBean {
    private List<DictsBean> dicts;

    public List<DictsBean> getDicts() {
        return dicts;
    }

    public static class DictsBean {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
