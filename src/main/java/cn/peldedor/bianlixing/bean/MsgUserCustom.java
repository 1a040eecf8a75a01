/*
 * Write-only body with category, receive flag and user uuid, all strings. There are no getters, so
 * the values are only reachable by reflection.
 */
package cn.peldedor.bianlixing.bean;

public class MsgUserCustom {
    private String category;
    private String receiveFlag;
    private String userUuid;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setReceiveFlag(String receiveFlag) {
        this.receiveFlag = receiveFlag;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}
