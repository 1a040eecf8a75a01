/*
 * Read-only push record with client id and secret, push body and date. empower is a boxed Integer
 * that reads null when unassigned, so unboxing it needs a check first.
 */
package cn.peldedor.bianlixing.bean;

public class PushRecordItem {
    private String clientId;
    private String clientSecret;
    private Integer empower;
    private String pushBody;
    private String pushDate;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public Integer getEmpower() {
        return empower;
    }

    public String getPushBody() {
        return pushBody;
    }

    public String getPushDate() {
        return pushDate;
    }
}
