/*
 * Fills each item_credit row from a CreditTipBean: an icon from a resource id plus title, content,
 * sub-title and sub-content texts.
 */
package cn.peldedor.bianlixing.adapter.mineadapter;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.CreditTipBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CreditAdapter extends BaseQuickAdapter<CreditTipBean, BaseViewHolder> {
    public CreditAdapter() {
        super(R.layout.item_credit);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CreditTipBean item) {
        // The id goes straight to setImageResource, so it must name a drawable or mipmap resource.
        baseViewHolder.setImageResource(R.id.item_credit_icon, item.getIconResId());
        baseViewHolder.setText(R.id.item_credit_title, item.getTitle());
        baseViewHolder.setText(R.id.item_credit_content, item.getContent());
        baseViewHolder.setText(R.id.item_credit_sub_title, item.getSubTitle());
        baseViewHolder.setText(R.id.item_credit_sub_content, item.getSubContent());
    }
}
