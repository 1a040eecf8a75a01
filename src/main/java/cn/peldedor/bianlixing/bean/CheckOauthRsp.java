/*
 * Holds the outcome of an authorization check as five string fields with accessors only. Nothing
 * is parsed, so a flag such as isAuth has to be compared as text by whoever reads it.
 */
package cn.peldedor.bianlixing.bean;

public class CheckOauthRsp {

    /**
     * A String, not a boolean. It is null until setIsAuth runs.
     */
    private String isAuth;
    private String authWay;
    private String authDescr;
    private String authModel;
    private String result;

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getAuthWay() {
        return authWay;
    }

    public void setAuthWay(String authWay) {
        this.authWay = authWay;
    }

    public String getAuthDescr() {
        return authDescr;
    }

    public void setAuthDescr(String authDescr) {
        this.authDescr = authDescr;
    }

    public String getAuthModel() {
        return authModel;
    }

    public void setAuthModel(String authModel) {
        this.authModel = authModel;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
