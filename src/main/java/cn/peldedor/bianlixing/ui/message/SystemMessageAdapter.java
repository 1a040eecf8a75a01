/*
 * Binds each PushRecordItem to an item_system_message row. The title, content and source come from
 * the record's push body, parsed as JSON into PushData, while the time is the record's own push
 * date.
 */
package cn.peldedor.bianlixing.ui.message;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.PushData;
import cn.peldedor.bianlixing.bean.PushRecordItem;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SystemMessageAdapter extends BaseQuickAdapter<PushRecordItem, BaseViewHolder> {
    public SystemMessageAdapter() {
        super(R.layout.item_system_message);
    }

    @Override
    protected void convert(BaseViewHolder holder, PushRecordItem item) {
        // The body is parsed again on every bind, including when a recycled row is rebound;
        // nothing is cached.
        PushData pushData = GsonUtils.fromJson(item.getPushBody(), PushData.class);
        holder.setText(R.id.item_message_title, pushData.getTitle());
        holder.setText(R.id.item_message_time, item.getPushDate());
        holder.setText(R.id.item_message_content, pushData.getContent());
        holder.setText(R.id.item_message_publisher, pushData.getSource());
    }
}
