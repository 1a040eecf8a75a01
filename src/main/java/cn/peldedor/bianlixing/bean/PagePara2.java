/*
 * A paging request that adds a sort field and sort type to page index and size. The sort strings
 * are stored as given, with no check of allowed values.
 */
package cn.peldedor.bianlixing.bean;

public class PagePara2 {
    private int pageIndex;
    private int pageSize;
    private String sortField;
    private String sortType;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
