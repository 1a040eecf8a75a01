/*
 * Wraps a list of NoticeListBean rows, which is null when unassigned.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class NoticeBean {
    private List<NoticeListBean> rows;

    public List<NoticeListBean> getRows() {
        return rows;
    }
}
