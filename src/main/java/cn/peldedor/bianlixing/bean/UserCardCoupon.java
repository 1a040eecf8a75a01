/*
 * Wraps a list of CouponItem rows, which is null when unassigned.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class UserCardCoupon {
    private List<CouponItem> rows;

    public List<CouponItem> getRows() {
        return rows;
    }
}
