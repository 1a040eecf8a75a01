/*
 * Binds push-message records to the item_app_message row layout. Each bind parses the record's
 * JSON push body into PushData for the title, content and source. The time comes straight from the
 * record's push date.
 */
package cn.peldedor.bianlixing.ui.message;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.PushData;
import cn.peldedor.bianlixing.bean.PushRecordItem;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class AppMessageAdapter extends BaseQuickAdapter<PushRecordItem, BaseViewHolder> {

    public AppMessageAdapter() {
        super(R.layout.item_app_message);
    }

    @Override
    protected void convert(BaseViewHolder holder, PushRecordItem pushRecordItem) {
        // Parsing happens on every bind, not once per record.
        PushData pushData = GsonUtils.fromJson(pushRecordItem.getPushBody(), PushData.class);
        holder.setText(R.id.item_message_title, pushData.getTitle());
        holder.setText(R.id.item_message_time, pushRecordItem.getPushDate());
        holder.setText(R.id.item_message_content, pushData.getContent());
        holder.setText(R.id.item_message_publisher, pushData.getSource());
    }
}
