/*
 * Binds each app item to a row of the caring sub-list layout: Glide loads the item's background
 * image into the row image, and its name and description fill the title and content texts.
 */
package cn.peldedor.bianlixing.ui.home.adapter;

import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SubListAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {

    public SubListAdapter() {
        super(R.layout.item_caring_sub_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlxAppItem item) {
        ImageView iv_bg = helper.findView(R.id.iv_bg);
        Glide.with(getContext()).load(item.getBgImage()).into(iv_bg);
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_content, item.getDescr());
    }
}
