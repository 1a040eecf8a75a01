/*
 * One category of apps: typeObj gives its name and icon, and typeAppList gives its BlxAppItem
 * entries. Nothing here assigns either, so both read null when absent.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class TypeAppBean {
    private List<BlxAppItem> typeAppList;
    private TypeObjBean typeObj;

    public List<BlxAppItem> getTypeAppList() {
        return typeAppList;
    }

    public TypeObjBean getTypeObj() {
        return typeObj;
    }

    public static class TypeObjBean {
        private String icon;
        private String name;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }
}
