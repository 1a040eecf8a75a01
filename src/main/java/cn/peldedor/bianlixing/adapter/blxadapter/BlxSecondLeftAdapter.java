/*
 * Left-hand category list that highlights exactly one row: selectIndex holds the highlighted
 * position, and convert compares each row's binding position with it to choose the indicator line,
 * text colour and background.
 */
package cn.peldedor.bianlixing.adapter.blxadapter;

import android.widget.TextView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BlxSecondLeftAdapter extends BaseQuickAdapter<BlxAppGroup, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectIndex = 0;

    public BlxSecondLeftAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        // Reselecting the current row returns without refreshing anything.
        if (this.selectIndex == selectIndex) {
            return;
        }
        // For example, moving from 0 to 3 rebinds only rows 0 and 3: row 0 loses the line and blue
        // text, row 3 gains them.
        int oldIndex = this.selectIndex;
        this.selectIndex = selectIndex;
        // refresh both the previously selected and the newly selected item
        this.notifyItemChanged(oldIndex);
        this.notifyItemChanged(this.selectIndex);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlxAppGroup blxAppGroup) {
        TextView textView=baseViewHolder.getView(R.id.tvName);
        // The position is read at bind time, so it must use the same indexing as the value passed
        // to setSelectIndex.
        if (baseViewHolder.getBindingAdapterPosition() == selectIndex) {
            baseViewHolder.setVisible(R.id.viewline,true);
            textView.setTextColor(getContext().getResources().getColor(R.color.color_079CFB));
            textView.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
        } else {
            // Every unselected branch resets the line, colour and background, since a reused
            // holder may carry the highlighted look.
            baseViewHolder.setVisible(R.id.viewline,false);
            textView.setTextColor(getContext().getResources().getColor(R.color.color_888888));
            textView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }
        textView.setText(blxAppGroup.getTypeName());
    }
}
