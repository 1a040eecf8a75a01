/*
 * Holds two UserCardCoupon values, one under each of two field names.
 */
package cn.peldedor.bianlixing.bean;

public class CouponRsp {
    /**
     * The field names start with a capital letter, so the setters assign them without this and no
     * parameter shadows them.
     */
    private UserCardCoupon  UscUserCoupon;
    private UserCardCoupon  UscCardType;

    public UserCardCoupon getUscUserCoupon() {
        return UscUserCoupon;
    }

    public void setUscUserCoupon(UserCardCoupon uscUserCoupon) {
        UscUserCoupon = uscUserCoupon;
    }

    public UserCardCoupon getUscCardType() {
        return UscCardType;
    }

    public void setUscCardType(UserCardCoupon uscCardType) {
        UscCardType = uscCardType;
    }
}
