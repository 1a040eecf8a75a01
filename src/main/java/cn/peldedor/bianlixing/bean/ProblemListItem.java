/*
 * Read-only question entry with title, content and status. status is a String here, unlike the int
 * status in NoticeListBean.
 */
package cn.peldedor.bianlixing.bean;

import java.io.Serializable;

public class ProblemListItem implements Serializable {
    private String status;
    private String title;
    private String content;

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
