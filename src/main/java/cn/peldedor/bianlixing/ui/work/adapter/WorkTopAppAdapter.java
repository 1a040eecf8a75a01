/*
 * Binds each app to the item_work_top_app2_0 tile as its name over a background image that Glide
 * loads from the item's bgImage.
 */
package cn.peldedor.bianlixing.ui.work.adapter;

import androidx.appcompat.widget.AppCompatImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WorkTopAppAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {
    public WorkTopAppAdapter() {
        super(R.layout.item_work_top_app2_0);
    }

    @Override
    protected void convert(BaseViewHolder holder, BlxAppItem blxAppItem) {
        holder.setText(R.id.item_top_name, blxAppItem.getName());
        AppCompatImageView ivBg=holder.getView(R.id.item_top_bg);
        // The tile image comes from the item's bgImage rather than from any icon field.
        Glide.with(getContext()).load(blxAppItem.getBgImage()).into(ivBg);
    }
}
