/*
 * Binds each BlxAppItem into an item_blx_mine_apps row. Glide loads the item's icon into the image
 * view, and the item's name goes into the text view.
 */
package cn.peldedor.bianlixing.ui.mine.mine2_0;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MineAppAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {

    public MineAppAdapter() {
        super(R.layout.item_blx_mine_apps);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlxAppItem item) {
        ImageView ivIcon = baseViewHolder.getView(R.id.ivUsefulApp);
        Glide.with(getContext()).load(item.getIcon()).into(ivIcon);
        // A null or empty name is shown as blank text.
        baseViewHolder.setText(R.id.tvUsefulApp, TextUtils.isEmpty(item.getName())?"":item.getName());
    }
}
