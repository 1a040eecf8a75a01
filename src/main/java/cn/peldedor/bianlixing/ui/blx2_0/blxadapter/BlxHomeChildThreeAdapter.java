/*
 * Binds one app row for the third home section: Glide loads the app's icon, not its background
 * image, into ivIcon, and the row shows the name and description. No placeholder or error drawable
 * is set for the icon.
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

public class BlxHomeChildThreeAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {
    public BlxHomeChildThreeAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BlxHomeChildThreeAdapter(int layoutResId, @Nullable List<BlxAppItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BlxAppItem item) {
        ImageView ivIcon = holder.getView(R.id.ivIcon);
        // A new request on ivIcon replaces any request still pending from the item this row was
        // bound to before.
        Glide.with(getContext()).load(item.getIcon()).into(ivIcon);
        holder.setText(R.id.tvName, item.getName()).setText(R.id.tvDesc, item.getDescr());
    }
}
