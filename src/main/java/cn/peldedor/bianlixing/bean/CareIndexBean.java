/*
 * Holds recommended app items and a list of BlxAppGroup2 groups. Each group's getItemType lets it
 * pick its own layout in a multi-type list.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class CareIndexBean {
    /**
     * Package-private rather than private, so classes in this package can read it directly.
     */
    List<BlxAppItem> recommendApps;
    private List<BlxAppGroup2> typeApps;

    public List<BlxAppItem> getRecommendApps() {
        return recommendApps;
    }

    public void setRecommendApps(List<BlxAppItem> recommendApps) {
        this.recommendApps = recommendApps;
    }

    public List<BlxAppGroup2> getTypeApps() {
        return typeApps;
    }

    public void setTypeApps(List<BlxAppGroup2> typeApps) {
        this.typeApps = typeApps;
    }
}
