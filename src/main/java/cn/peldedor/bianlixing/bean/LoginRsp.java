/*
 * Holds a token string plus a UserInfo object, both readable only through getters.
 */
package cn.peldedor.bianlixing.bean;

public class LoginRsp {
    private String token;
    private UserInfo user;

    public String getToken() {
        return token;
    }

    public UserInfo getUser() {
        return user;
    }
}
