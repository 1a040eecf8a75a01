/*
 * Fills one notice row. It sets the title and the publishing department, then parses the
 * publication date once and shows its time as "HH:mm" along with its day and its month, both built
 * by TimeUtils. The circle icon is green for the first notice and blue for every other row.
 */
package cn.peldedor.bianlixing.ui.notice;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.NoticeListBean;
import cn.peldedor.bianlixing.utils.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Date;

public class NoticeListAdapter extends BaseQuickAdapter<NoticeListBean, BaseViewHolder> {

    public NoticeListAdapter() {
        super(R.layout.item_notice_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NoticeListBean noticeListBean) {
        int position = baseViewHolder.getLayoutPosition();
        baseViewHolder.setText(R.id.item_notice_title, noticeListBean.getTitle());
        baseViewHolder.setText(R.id.item_notice_pep, noticeListBean.getPubDept());
        // Layout position 1 is the first notice, because the list's header view sits at position
        // 0.
        if (position==1){
            baseViewHolder.setImageResource(R.id.item_notice_circle, R.mipmap.ic_circle_green);
        }else{
            baseViewHolder.setImageResource(R.id.item_notice_circle, R.mipmap.ic_circle_blue);
        }
        // The date is parsed once, and that one Date feeds the time, day and month fields.
        Date pubDate = TimeUtils.string2Date(noticeListBean.getPubDate());
        baseViewHolder.setText(R.id.item_notice_time, TimeUtils.date2String(pubDate, "HH:mm"));
        baseViewHolder.setText(R.id.item_notice_date, TimeUtils.getDay(pubDate));
        baseViewHolder.setText(R.id.item_notice_month,TimeUtils.convertMonth(pubDate));

    }
}
