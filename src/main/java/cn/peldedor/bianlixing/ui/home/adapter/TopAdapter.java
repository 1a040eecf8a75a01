/*
 * Binds each app item to the caring app layout by showing its name and loading its icon, not its
 * background image, into the icon view through Glide.
 */
package cn.peldedor.bianlixing.ui.home.adapter;

import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class TopAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {

    public TopAdapter() {
        super(R.layout.item_caring_app);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlxAppItem item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        Glide.with(getContext()).load(item.getIcon()).into(iv_icon);
    }
}
