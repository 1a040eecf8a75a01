/*
 * Holds five lists of NotifyListItem, each for its own section of content. Because they share one
 * element type, the same item handling serves all of them, and any list the source omits stays
 * null.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class InfoListRsp {
    private List<NotifyListItem> newsList;
    private List<NotifyListItem> bannerList;
    private List<NotifyListItem> columnList;
    private List<NotifyListItem> specialList;
    /**
     * A separate field from bannerList, though the two names differ by one letter. They are set
     * and read independently, so calling the wrong getter quietly returns the other list.
     */
    private List<NotifyListItem> bannerLists;

    public List<NotifyListItem> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NotifyListItem> newsList) {
        this.newsList = newsList;
    }

    public List<NotifyListItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<NotifyListItem> bannerList) {
        this.bannerList = bannerList;
    }

    public List<NotifyListItem> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<NotifyListItem> columnList) {
        this.columnList = columnList;
    }

    public List<NotifyListItem> getSpecialList() {
        return specialList;
    }

    public void setSpecialList(List<NotifyListItem> specialList) {
        this.specialList = specialList;
    }

    public List<NotifyListItem> getBannerLists() {
        return bannerLists;
    }

    public void setBannerLists(List<NotifyListItem> bannerLists) {
        this.bannerLists = bannerLists;
    }
}
