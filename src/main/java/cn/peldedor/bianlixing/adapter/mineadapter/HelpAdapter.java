/*
 * Puts each help problem's title into tvQuestionTitle, in a row whose layout and starting data the
 * caller passes in.
 */
package cn.peldedor.bianlixing.adapter.mineadapter;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.ProblemListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class HelpAdapter extends BaseQuickAdapter<ProblemListItem, BaseViewHolder> {
    public HelpAdapter(int layoutResId, List<ProblemListItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProblemListItem item) {
        baseViewHolder.setText(R.id.tvQuestionTitle, item.getTitle());
    }
}
