/*
 * Shows coupon rows in three layouts keyed by each item's type: 0 item_coupon_add, 1
 * item_coupon_card and 2 item_coupon_vip. Type-0 rows are not bound at all. Type 1 sets a fixed
 * card label, and any other type, including 2, shows the coupon name and number.
 */
package cn.peldedor.bianlixing.adapter.cardadapter;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.CouponItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CouponAdapter extends BaseMultiItemQuickAdapter<CouponItem, BaseViewHolder> {
    public CouponAdapter(List<CouponItem> data) {
        super(data);
        addItemType(0, R.layout.item_coupon_add);
        addItemType(1, R.layout.item_coupon_card);
        addItemType(2, R.layout.item_coupon_vip);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponItem item) {
        int itemViewType = helper.getItemViewType();
        // Type 0 skips all binding, so an add row shows only what its layout holds.
        if (itemViewType != 0) {
            switch (itemViewType) {
                case 1:
                    // Only the 邢台公交卡 type overrides the card name; other cards get the layout
                    // text back, as a reused row may hold the override.
                    if ("邢台公交卡".equals(item.getCarType())) {
                        helper.setText(R.id.tvCardName, "公交卡>");
                    } else {
                        helper.setText(R.id.tvCardName, "公交卡");
                    }
                    // The title bar stays visible only when getIndex() is 0. On every other row
                    // setGone hides it.
                    helper.setGone(R.id.llTitle, item.getIndex() != 0);
                    break;
                // Every type except 1 lands here, so the coupon name and number must suit any type
                // 2 row.
                default:
                    helper.setText(R.id.tvCardName, item.getCouponName());
                    helper.setText(R.id.tvCardNum, item.getCouponNumber());
                    helper.setGone(R.id.llTitle, item.getIndex() != 0);
                    break;
            }
        }
    }
}
