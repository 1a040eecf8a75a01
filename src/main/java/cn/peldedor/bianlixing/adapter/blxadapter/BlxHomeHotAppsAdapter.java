/*
 * Binds each app item as a tile showing its background image and name; only a layout-id
 * constructor exists, so data is supplied later through the base adapter's setters.
 */
package cn.peldedor.bianlixing.adapter.blxadapter;

import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BlxHomeHotAppsAdapter extends BaseQuickAdapter<BlxAppItem,BaseViewHolder> {

    public BlxHomeHotAppsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlxAppItem blxAppItem) {
        ImageView imageView = baseViewHolder.getView(R.id.ivBg);
        // The error image is passed as a Drawable and the placeholder as a resource id, but both
        // are the same rounded background, so loading and failed tiles look alike.
        Glide.with(getContext())
                .load(blxAppItem.getBgImage())
                .error(getContext().getDrawable(R.drawable.bg_cornr_e4e2e2))
                .placeholder(R.drawable.bg_cornr_e4e2e2)
                .into(imageView);
        baseViewHolder.setText(R.id.tvName, blxAppItem.getName());
    }
}
