/*
 * Binds one app per grid cell: its name, its description and its background image. The same
 * drawable is shown while the image loads and when the load fails. BlxPageOneAdapter2_0 creates it
 * for its two-column grid section and forwards cell taps.
 */
package cn.peldedor.bianlixing.ui.blx2_0.blxadapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BlxClassfiyAdapter2_0 extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {


    public BlxClassfiyAdapter2_0(int layoutResId, @Nullable List<BlxAppItem> data) {
        super(layoutResId, data);
    }

    public BlxClassfiyAdapter2_0(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder holder, BlxAppItem item) {
        // Marks the holder non-recyclable, so RecyclerView does not reuse it for other items and
        // creates new holders instead.
        holder.setIsRecyclable(false);
        holder.setText(R.id.tvClassfiyAppName, item.getName());
        holder.setText(R.id.tvClassfiyAppDesc, item.getDescr());
        ImageView ivClassfiyApp=holder.getView(R.id.ivClassfiyApp);
        Glide.with(getContext()).load(item.getBgImage()).error(R.drawable.blx_page_one_app_item).placeholder(R.drawable.blx_page_one_app_item).into(ivClassfiyApp);
    }

}
