/*
 * Holds one token string, readable through a getter only.
 */
package cn.peldedor.bianlixing.bean;

public class TokenBean {
    private String token;

    public String getToken() {
        return token;
    }
}
