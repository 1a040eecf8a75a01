/*
 * Read-only link target: a url, a type string and an Android scheme string.
 */
package cn.peldedor.bianlixing.bean;

public class UrlBean {
    private String android_Scheme;
    private String type;
    private String url;

    public String getAndroid_Scheme() {
        return android_Scheme;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
