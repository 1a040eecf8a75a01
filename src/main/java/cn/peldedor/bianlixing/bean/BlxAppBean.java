/*
 * Groups three parts of one app listing: a flat list of app items, a list of app groups, and a
 * value typed only as Object.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class BlxAppBean {
    /**
     * Typed as Object, so callers must cast or inspect it themselves.
     */
    private Object mru;
    private List<BlxAppItem> page;
    private List<BlxAppGroup> typeAppMap;

    public Object getMru() {
        return mru;
    }

    public void setMru(Object mru) {
        this.mru = mru;
    }

    public List<BlxAppItem> getPage() {
        return page;
    }

    public void setPage(List<BlxAppItem> page) {
        this.page = page;
    }

    public List<BlxAppGroup> getTypeAppMap() {
        return typeAppMap;
    }

    public void setTypeAppMap(List<BlxAppGroup> typeAppMap) {
        this.typeAppMap = typeAppMap;
    }
}
