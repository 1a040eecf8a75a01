/*
 * One notice row: title, publishing department and date, uuid and an int status. status reads 0
 * when nothing assigned it, which looks the same as a real 0.
 */
package cn.peldedor.bianlixing.bean;

public class NoticeListBean {
    private String pubDate;
    private String pubDept;
    private int status;
    private String title;
    private String uuid;

    public String getPubDate() {
        return pubDate;
    }

    public String getPubDept() {
        return pubDept;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }
}
