/*
 * Fills one hot-app row with its display order and name. It also sets a category label: category
 * "01" shows 服务 with one background, and every other value shows 办事 with the other background.
 */
package cn.peldedor.bianlixing.ui.search;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BlxSearchAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {
    public BlxSearchAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlxAppItem item) {
        baseViewHolder.setText(R.id.tvIndex, item.getDisplayOrder())
                .setText(R.id.tvContent, item.getName())
                .setText(R.id.tvCategory,"01".equals(item.getCategory())?"服务":"办事")
                .setBackgroundResource(R.id.tvCategory,"01".equals(item.getCategory())?R.drawable.bg_item_search_work:R.drawable.bg_item_search_service);
    }
}
