/*
 * Binds each app item to a cell of the caring sub-grid layout: its name fills the title text, and
 * Glide loads its background image into the cell image using the adapter's context.
 */
package cn.peldedor.bianlixing.ui.home.adapter;

import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SubGridAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {

    public SubGridAdapter() {
        super(R.layout.item_caring_sub_grid);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlxAppItem item) {
        helper.setText(R.id.tv_name, item.getName());

        ImageView iv_bg = helper.findView(R.id.iv_bg);
        Glide.with(getContext()).load(item.getBgImage()).into(iv_bg);
    }
}
