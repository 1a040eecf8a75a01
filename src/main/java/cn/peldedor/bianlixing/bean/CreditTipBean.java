/*
 * An immutable tip entry built in one constructor call. It holds a resource id for the icon, a
 * title and content, and a second title and content. It has no setters, so the values never change
 * after construction.
 */
package cn.peldedor.bianlixing.bean;

public class CreditTipBean {
    private int iconResId;
    private String title;
    private String content;
    private String subTitle;
    private String subContent;

    public CreditTipBean(int iconResId, String title, String content, String subTitle, String subContent) {
        this.iconResId = iconResId;
        this.title = title;
        this.content = content;
        this.subTitle = subTitle;
        this.subContent = subContent;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubContent() {
        return subContent;
    }
}
