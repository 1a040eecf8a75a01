/*
 * Binds each app item into a grid cell: name and description as text, and the item's background
 * image loaded with Glide into ivClassfiyApp.
 */
package cn.peldedor.bianlixing.adapter.blxadapter;

import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BlxClassfiyAdapter2_0 extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {

    public BlxClassfiyAdapter2_0(int layoutResId, List<BlxAppItem> data) {
        super(layoutResId, data);
    }

    public BlxClassfiyAdapter2_0(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlxAppItem blxAppItem) {
        // Holders of this adapter are kept out of RecyclerView's reuse pool, so a scrolled-away
        // cell is not handed to another item.
        baseViewHolder.setIsRecyclable(false);
        baseViewHolder.setText(R.id.tvClassfiyAppName,blxAppItem.getName());
        baseViewHolder.setText(R.id.tvClassfiyAppDesc,blxAppItem.getDescr());
        ImageView ivClassfiyApp= (ImageView) baseViewHolder.getView(R.id.ivClassfiyApp);
        // The same drawable is used while loading and when the load fails, so a failed cell shows
        // the same artwork as a loading one.
        Glide.with(getContext())
                .load(blxAppItem.getBgImage())
                .error( R.drawable.blx_page_one_app_item)
                .placeholder(R.drawable.blx_page_one_app_item)
                .into(ivClassfiyApp);

    }
}
