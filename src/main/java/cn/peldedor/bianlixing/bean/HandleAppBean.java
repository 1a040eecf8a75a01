/*
 * Models the nested app listing response. data holds a top list of BlxAppItem plus a list of typed
 * groups, and each group has its own icon, image, name, uuid and BlxAppItem list. Nothing here
 * assigns any level, so data, topAppMap, typeAppMap and each inner list may be null. Readers
 * should check each of them before iterating.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class HandleAppBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TopAppMapBean topAppMap;
        private List<TypeAppMapBean> typeAppMap;

        public TopAppMapBean getTopAppMap() {
            return topAppMap;
        }

        public List<TypeAppMapBean> getTypeAppMap() {
            return typeAppMap;
        }

        /**
         * One category of apps; typeImage is a field separate from icon, and list holds that
         * category's entries.
         */
        public static class TypeAppMapBean {
            private String icon;
            private List<BlxAppItem> list;
            private String typeImage;
            private String typeName;
            private String uuid;

            public String getIcon() {
                return icon;
            }

            public List<BlxAppItem> getList() {
                return list;
            }

            public String getTypeImage() {
                return typeImage;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getUuid() {
                return uuid;
            }
        }

        /**
         * Holds only the top-level BlxAppItem list, which is null when absent.
         */
        public static class TopAppMapBean {
            private List<BlxAppItem> list;

            public List<BlxAppItem> getList() {
                return list;
            }
        }
    }
}
