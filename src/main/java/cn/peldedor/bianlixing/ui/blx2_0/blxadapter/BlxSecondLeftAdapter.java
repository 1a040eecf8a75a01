/*
 * Binds a side list of group names in which one row is marked as selected. The selected row shows
 * the viewline and the selected text and background colors, while every other row hides the line
 * and uses a transparent background. The selection is only a position, held in selectIndex and
 * moved by setSelectIndex, which rebinds just the affected rows.
 */
package cn.peldedor.bianlixing.ui.blx2_0.blxadapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BlxSecondLeftAdapter extends BaseQuickAdapter<BlxAppGroup, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is drawn as selected before any call to setSelectIndex.
     */
    private int selectIndex=0;

    public BlxSecondLeftAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Rebinds only the old and the new row. For example, moving from 0 to 3 notifies positions 0
     * and 3, and passing the current index does nothing.
     */
    public void setSelectIndex(int index) {
        if (selectIndex==index){
            return;
        }
        int position=selectIndex;
        selectIndex = index;
        notifyItemChanged(position);
        notifyItemChanged(selectIndex);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BlxAppGroup item) {
        TextView tvName = holder.getView(R.id.tvName);
        // Compares the holder's binding position with selectIndex, so the highlight follows the
        // position, not the group object.
        if (holder.getBindingAdapterPosition() ==selectIndex){
            holder.setVisible(R.id.viewline,true);
            tvName.setTextColor(getContext().getResources().getColor(R.color.color_079CFB));
            tvName.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
        }else{
            holder.setVisible(R.id.viewline,false);
            tvName.setTextColor(getContext().getResources().getColor(R.color.color_888888));
            tvName.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }

        tvName.setText(item.getTypeName());
    }


}
