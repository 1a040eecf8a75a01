/*
 * Lists feedback question titles and shows a select icon on at most one row, whose position the
 * screen sets through setSelectPos.
 */
package cn.peldedor.bianlixing.adapter.mineadapter;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.SymBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class FeedBackQuestionAdapter extends BaseQuickAdapter<SymBean.DictsBean, BaseViewHolder> {

    /**
     * -1 matches no row position, so no icon shows until a row is chosen.
     */
    private int selectPos = -1;

    public FeedBackQuestionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SymBean.DictsBean dictsBean) {
        baseViewHolder.setText(R.id.tvQuestionName, dictsBean.getTitle());
        // Compared with the layout position, so selectPos counts rows as laid out, headers
        // included.
        baseViewHolder.setVisible(R.id.ivSelect, selectPos == baseViewHolder.getLayoutPosition());
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        // Rebinds every row so that the old selection drops its icon and the new one gains it.
        this.notifyDataSetChanged();
    }
}
