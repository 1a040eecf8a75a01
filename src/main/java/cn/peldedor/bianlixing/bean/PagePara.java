/*
 * Write-only paging request: page index and size, both 0 until set.
 */
package cn.peldedor.bianlixing.bean;

public class PagePara {
    private int pageIndex;
    private int pageSize;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
