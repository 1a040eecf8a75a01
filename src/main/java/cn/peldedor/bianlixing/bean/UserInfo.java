/*
 * Read-only user profile: account, phone, name, nickname, level, uuid, ID card number, ID card
 * image url and uscc. level is a string, not a number, so it must be parsed before comparison. No
 * field is assigned here, so any of them can be null.
 */
package cn.peldedor.bianlixing.bean;

public class UserInfo {
    private String account;
    private String idCard;
    private String idCardImageUrl;
    private String level;
    private String name;
    private String nickName;
    private String phone;
    private String uscc;
    private String uuid;

    public String getAccount() {
        return account;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdCardImageUrl() {
        return idCardImageUrl;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getUscc() {
        return uscc;
    }

    public String getUuid() {
        return uuid;
    }
}
