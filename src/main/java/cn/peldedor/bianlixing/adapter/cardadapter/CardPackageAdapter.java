/*
 * Binds each card to an item_card_list row, loading its icon and background picture with Glide and
 * choosing the action button text and holder labels from the card's uuid and insMode. The action
 * button is registered as a child click view, so the hosting screen gets its taps through the
 * adapter's child click listener.
 */
package cn.peldedor.bianlixing.adapter.cardadapter;

import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.CardItemData;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * @Description: 卡包
 **/
public class CardPackageAdapter extends BaseQuickAdapter<CardItemData, BaseViewHolder> {
    public CardPackageAdapter() {
        super(R.layout.item_card_list);
        addChildClickViewIds(R.id.item_card_handle);
    }

    @Override
    protected void convert(BaseViewHolder holder, CardItemData item) {
        holder.setText(R.id.item_card_name, item.getCardName());
        ImageView iconImageView = holder.getView(R.id.item_card_icon);
        Glide.with(getContext()).load(item.getCerIcon()).into(iconImageView);
        ImageView ivBackGround = holder.getView(R.id.iv_back_ground);
        Glide.with(getContext()).load(item.getCerPicture()).into(ivBackGround);
        // An empty uuid with insMode "01" gives an add-and-use row, and with "02" a claim row. Any
        // other case, including every non-empty uuid, shows the certificate holder and number.
        // getUuid() and getInsMode() are dereferenced directly, so both must be non-null.
        if (item.getUuid().isEmpty() && item.getInsMode().equals("01")) {
            //添加并使用
            holder.setText(R.id.item_card_handle, "添加并使用");
            holder.setText(R.id.item_card_username, "未添加");
            // The number is blanked so that a recycled row does not keep an earlier card's number.
            holder.setText(R.id.item_card_number, "");
        } else if (item.getUuid().isEmpty() && item.getInsMode().equals("02")) {
            //去领取
            holder.setText(R.id.item_card_handle, "去领取");
            holder.setText(R.id.item_card_username, "未领取");
            holder.setText(R.id.item_card_number, "");
        } else {
            //查看详情
            holder.setText(R.id.item_card_handle, "查看详情");
            holder.setText(R.id.item_card_username, item.getCertificateName());
            holder.setText(R.id.item_card_number, item.getCertificateNo());
        }
    }
}
