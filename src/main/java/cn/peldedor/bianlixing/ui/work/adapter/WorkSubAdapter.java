/*
 * Shows each app's name in the item_work_content row. In a two-column grid, it draws a divider
 * only after left-column items.
 */
package cn.peldedor.bianlixing.ui.work.adapter;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WorkSubAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {
    public WorkSubAdapter() {
        super(R.layout.item_work_content);
    }

    @Override
    protected void convert(BaseViewHolder holder, BlxAppItem item) {
        int position = holder.getLayoutPosition();

        // 控制分割线显示
        if (position != getItemCount() - 1) { // 不是最后一项
            // Example with five items: positions 0 and 2 show the divider, 1 and 3 hide it, and 4
            // is hidden because it is the last item.
            holder.setVisible(R.id.divider, (position % 2 == 0)); // 左列显示，右列不显示
        } else {
            // 最后一项隐藏分割线
            holder.setVisible(R.id.divider, false);
        }

        holder.setText(R.id.item_work_sub_title, item.getName());

    }
}
