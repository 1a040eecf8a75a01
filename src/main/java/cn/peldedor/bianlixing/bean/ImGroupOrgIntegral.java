/*
 * Records one points change for a member within a group: the group's uuid, the member's uuid, an
 * integer amount and a type string.
 */
package cn.peldedor.bianlixing.bean;

public class ImGroupOrgIntegral {
    private String groupUuid;
    private String memberUuid;
    /**
     * Nothing here restricts the sign of this value. The kind of change is held separately in
     * integralType.
     */
    private int integralNum;
    private String integralType; // 积分类型（加分减分）

    public String getGroupUuid() {
        return groupUuid;
    }

    public void setGroupUuid(String groupUuid) {
        this.groupUuid = groupUuid;
    }

    public String getMemberUuid() {
        return memberUuid;
    }

    public void setMemberUuid(String memberUuid) {
        this.memberUuid = memberUuid;
    }

    public int getIntegralNum() {
        return integralNum;
    }

    public void setIntegralNum(int integralNum) {
        this.integralNum = integralNum;
    }

    public String getIntegralType() {
        return integralType;
    }

    public void setIntegralType(String integralType) {
        this.integralType = integralType;
    }
}
