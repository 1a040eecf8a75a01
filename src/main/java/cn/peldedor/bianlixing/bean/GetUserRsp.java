/*
 * Bundles a UserInfo and a UserConfig. Each is null until its own setter runs, so callers must
 * check each one separately.
 */
package cn.peldedor.bianlixing.bean;

public class GetUserRsp {
    private UserInfo uscUser;
    private UserConfig uscUserConfig;

    public UserConfig getUscUserConfig() {
        return uscUserConfig;
    }

    public void setUscUserConfig(UserConfig uscUserConfig) {
        this.uscUserConfig = uscUserConfig;
    }

    public UserInfo getUscUser() {
        return uscUser;
    }

    public void setUscUser(UserInfo uscUser) {
        this.uscUser = uscUser;
    }
}
