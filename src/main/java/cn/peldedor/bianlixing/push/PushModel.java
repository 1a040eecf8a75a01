/*
 * Push payload with getters only. Nothing in the class sets its fields, so empower stays 0 and the
 * strings stay null unless the fields are filled reflectively, for example by a JSON deserializer.
 */
package cn.peldedor.bianlixing.push;

/**
 * Payload of a push notification that opens a web page: empower 0 opens url as is, 1 opens it
 * through the OAuth code4H5 page with clientId and clientSecret.
 */
public class PushModel {

    private int empower;
    private String url;
    private String clientId;
    private String clientSecret;
    private String destTitle;

    public int getEmpower() {
        return empower;
    }

    public String getUrl() {
        return url;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getDestTitle() {
        return destTitle;
    }
}
