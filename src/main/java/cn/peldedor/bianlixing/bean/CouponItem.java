/*
 * One card coupon: name, number, remarks, car type, front and back pictures, creation time, id,
 * uuids and a list index. It is Serializable so it can go into an Intent or Bundle extra. It is a
 * MultiItemEntity so a multi-type adapter picks its layout from itemType. Unlike BlxAppItem, id is
 * a String here.
 */
package cn.peldedor.bianlixing.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CouponItem implements Serializable, MultiItemEntity {
    private String backPicture;
    private String carType;
    private String couponName;
    private String couponNumber;
    private String couponRemarks;
    private String gmtCreate;
    private String id;
    /**
     * A plain int that starts at 0 and changes only through setIndex; nothing here keeps it in
     * step with the item's real list position.
     */
    private int index;
    /**
     * Defaults to 0 until setItemType runs; getItemType reports it as is, which decides the row
     * layout.
     */
    private int itemType;
    private String justPicture;
    /**
     * Has a setter but no getter, so the value is only reachable by reflection over the field.
     */
    private String userUuid;
    private String uuid;

    public String getBackPicture() {
        return backPicture;
    }

    public void setBackPicture(String backPicture) {
        this.backPicture = backPicture;
    }

    public String getCarType() {
        return carType;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public String getCouponRemarks() {
        return couponRemarks;
    }

    public void setCouponRemarks(String couponRemarks) {
        this.couponRemarks = couponRemarks;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getJustPicture() {
        return justPicture;
    }

    public void setJustPicture(String justPicture) {
        this.justPicture = justPicture;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
