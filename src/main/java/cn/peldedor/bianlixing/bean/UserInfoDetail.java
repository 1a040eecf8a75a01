/*
 * Read-only extended profile: account, phone, user name, nickname, sex, age, address, occupation,
 * interest, self description and image url. It covers the same profile fields that UpdateUserInfo
 * writes and adds account and display data. It is Serializable, so the whole object can go into an
 * Intent or Bundle extra. Every value, age included, is a string.
 */
package cn.peldedor.bianlixing.bean;

import java.io.Serializable;

public class UserInfoDetail implements Serializable {
    private String account;
    private String address;
    private String age;
    private String imgUrl;
    private String interest;
    private String nickName;
    private String occupation;
    private String oneselfDesc;
    private String phone;
    private String sex;
    private String userName;

    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getInterest() {
        return interest;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getOneselfDesc() {
        return oneselfDesc;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getUserName() {
        return userName;
    }
}
