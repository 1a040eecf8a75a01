/*
 * Describes one group: names, images, type and model codes, creator, points, member count and a
 * uuid. Because it is Parcelable it can pass between Android components. writeToParcel writes the
 * fields in a fixed order, and both the Parcel constructor used by CREATOR and readFromParcel read
 * them back in that same order. Adding or reordering a field means changing all three sequences
 * together, or every later value lands in the wrong field.
 */
package cn.peldedor.bianlixing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImGroupOrg implements Parcelable {

    private String groupName; // String(64)的名称
    private String groupIntroduction; // String(256)的群介绍
    private String groupHeadImg; // String(64)的群头像
    private String groupBackgroundImg; // String(64)的背景图
    private String groupNumber ; // 是群标识 本系统内的
    private String groupModel ; // 01默认类型群 02请验证 03 需要创建者审批
    private String groupModelName;
    private String groupType; // 群类型 0默认群 1 交通执法群组
    private String groupTypeName; // 群二次分类名称
    private String groupCreateUserUuid; // 创建人 members 随便那个成员
    private String groupCreateUser; // 创建人姓名 不存
    /**
     * The only int field. It is written with writeInt, read with readInt, and is 0 when never set.
     */
    private int groupIntegral; // 群积分
    /**
     * Held as a String, not a number, so any arithmetic needs parsing first.
     */
    private String groupMemberNumber ; // 群内成员数量
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getGroupIntegral() {
        return groupIntegral;
    }

    public void setGroupIntegral(int groupIntegral) {
        this.groupIntegral = groupIntegral;
    }

    public String getGroupMemberNumber() {
        return groupMemberNumber;
    }

    public void setGroupMemberNumber(String groupMemberNumber) {
        this.groupMemberNumber = groupMemberNumber;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public void setGroupIntroduction(String groupIntroduction) {
        this.groupIntroduction = groupIntroduction;
    }

    public String getGroupHeadImg() {
        return groupHeadImg;
    }

    public void setGroupHeadImg(String groupHeadImg) {
        this.groupHeadImg = groupHeadImg;
    }

    public String getGroupBackgroundImg() {
        return groupBackgroundImg;
    }

    public void setGroupBackgroundImg(String groupBackgroundImg) {
        this.groupBackgroundImg = groupBackgroundImg;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getGroupModel() {
        return groupModel;
    }

    public void setGroupModel(String groupModel) {
        this.groupModel = groupModel;
    }

    public String getGroupModelName() {
        return groupModelName;
    }

    public void setGroupModelName(String groupModelName) {
        this.groupModelName = groupModelName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupTypeName() {
        return groupTypeName;
    }

    public void setGroupTypeName(String groupTypeName) {
        this.groupTypeName = groupTypeName;
    }

    public String getGroupCreateUserUuid() {
        return groupCreateUserUuid;
    }

    public void setGroupCreateUserUuid(String groupCreateUserUuid) {
        this.groupCreateUserUuid = groupCreateUserUuid;
    }

    public String getGroupCreateUser() {
        return groupCreateUser;
    }

    public void setGroupCreateUser(String groupCreateUser) {
        this.groupCreateUser = groupCreateUser;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupName);
        dest.writeString(this.groupIntroduction);
        dest.writeString(this.groupHeadImg);
        dest.writeString(this.groupBackgroundImg);
        dest.writeString(this.groupNumber);
        dest.writeString(this.groupModel);
        dest.writeString(this.groupModelName);
        dest.writeString(this.groupType);
        dest.writeString(this.groupTypeName);
        dest.writeString(this.groupCreateUserUuid);
        dest.writeString(this.groupCreateUser);
        // The int sits between two strings, so reading it out of place would shift every value
        // that follows.
        dest.writeInt(this.groupIntegral);
        dest.writeString(this.groupMemberNumber);
        dest.writeString(this.uuid);
    }

    /**
     * Refills an existing instance from a Parcel positioned at data written by writeToParcel. It
     * overwrites all fourteen fields and matches the Parcel constructor step for step.
     */
    public void readFromParcel(Parcel source) {
        this.groupName = source.readString();
        this.groupIntroduction = source.readString();
        this.groupHeadImg = source.readString();
        this.groupBackgroundImg = source.readString();
        this.groupNumber = source.readString();
        this.groupModel = source.readString();
        this.groupModelName = source.readString();
        this.groupType = source.readString();
        this.groupTypeName = source.readString();
        this.groupCreateUserUuid = source.readString();
        this.groupCreateUser = source.readString();
        this.groupIntegral = source.readInt();
        this.groupMemberNumber = source.readString();
        this.uuid = source.readString();
    }

    /**
     * Leaves every String null and groupIntegral 0, so an instance can be built up through its
     * setters.
     */
    public ImGroupOrg() {
    }

    /**
     * CREATOR calls this with the Parcel at the start of a record written by writeToParcel. It
     * reads the same sequence that readFromParcel does.
     */
    protected ImGroupOrg(Parcel in) {
        this.groupName = in.readString();
        this.groupIntroduction = in.readString();
        this.groupHeadImg = in.readString();
        this.groupBackgroundImg = in.readString();
        this.groupNumber = in.readString();
        this.groupModel = in.readString();
        this.groupModelName = in.readString();
        this.groupType = in.readString();
        this.groupTypeName = in.readString();
        this.groupCreateUserUuid = in.readString();
        this.groupCreateUser = in.readString();
        this.groupIntegral = in.readInt();
        this.groupMemberNumber = in.readString();
        this.uuid = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must keep that name and
     * stay public static final.
     */
    public static final Creator<ImGroupOrg> CREATOR = new Creator<ImGroupOrg>() {
        @Override
        public ImGroupOrg createFromParcel(Parcel source) {
            return new ImGroupOrg(source);
        }

        @Override
        public ImGroupOrg[] newArray(int size) {
            return new ImGroupOrg[size];
        }
    };
}
