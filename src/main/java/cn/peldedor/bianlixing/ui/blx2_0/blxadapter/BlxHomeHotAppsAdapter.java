/*
 * Binds one hot-app tile: Glide loads the background image into ivBg, and the tile shows the app's
 * name below it; no description is shown. The same drawable is used as placeholder and error
 * image.
 */
package cn.peldedor.bianlixing.ui.blx2_0.blxadapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BlxHomeHotAppsAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {


    public BlxHomeHotAppsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BlxAppItem item) {
        ImageView ivBg = holder.getView(R.id.ivBg);
        // The error image is passed as a Drawable fetched from the context, while the placeholder
        // is passed by resource id; both name the same resource.
        Glide.with(getContext()).load(item.getBgImage()).error(getContext().getDrawable(R.drawable.bg_cornr_e4e2e2))
                .placeholder(R.drawable.bg_cornr_e4e2e2).into(ivBg);
        holder.setText(R.id.tvName, item.getName());
    }


}
