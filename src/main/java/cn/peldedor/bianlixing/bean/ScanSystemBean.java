/*
 * Read-only scan target: title, value, client id and client secret, all strings with no setters.
 */
package cn.peldedor.bianlixing.bean;

public class ScanSystemBean {
    private String clientId;
    private String clientSecret;
    private String title;
    private String value;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
