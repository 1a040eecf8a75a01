/*
 * Read-only push payload: title, destination title, content, source and a url. Nothing here
 * decides how the url is opened.
 */
package cn.peldedor.bianlixing.bean;

public class PushData {
    private String content;
    private String destTitle;
    private String source;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public String getDestTitle() {
        return destTitle;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
