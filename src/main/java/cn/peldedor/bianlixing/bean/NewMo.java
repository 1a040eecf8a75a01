/*
 * Holds three strings, imgUrl, homePageApp and openPwd, each with a getter and a setter.
 */
package cn.peldedor.bianlixing.bean;

public class NewMo {
    private String imgUrl;
    private String homePageApp;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHomePageApp() {
        return homePageApp;
    }

    public void setHomePageApp(String homePageApp) {
        this.homePageApp = homePageApp;
    }

    public String getOpenPwd() {
        return openPwd;
    }

    public void setOpenPwd(String openPwd) {
        this.openPwd = openPwd;
    }

    /**
     * Declared after its accessors, which does not affect how they behave.
     */
    private String openPwd;
}
