/*
 * Binds one app row for the fifth home section: Glide loads the background image into ivBg, and
 * the row shows the app's name and description. No placeholder or error drawable is given for the
 * image, unlike the grid cell adapter.
 */
package cn.peldedor.bianlixing.ui.blx2_0.blxadapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BlxHomeChildFiveAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {

    public BlxHomeChildFiveAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BlxHomeChildFiveAdapter(int layoutResId, @Nullable List<BlxAppItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BlxAppItem item) {
        ImageView ivBg =holder.getView(R.id.ivBg);
        // Each bind starts a new Glide request on ivBg, which replaces any request still pending
        // from the item this row showed before.
        Glide.with(getContext()).load(item.getBgImage()).into(ivBg);
        holder.setText(R.id.tvName,item.getName()).setText(R.id.tvDesc,item.getDescr());
    }
}
