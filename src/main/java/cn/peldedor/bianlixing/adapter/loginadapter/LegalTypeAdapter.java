/*
 * Puts each LegalTypeItem's title into the tvSocer view of a row whose layout and starting data
 * the caller passes in.
 */
package cn.peldedor.bianlixing.adapter.loginadapter;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.LegalTypeItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class LegalTypeAdapter extends BaseQuickAdapter<LegalTypeItem, BaseViewHolder> {
    public LegalTypeAdapter(int layoutResId, List<LegalTypeItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LegalTypeItem item) {
        baseViewHolder.setText(R.id.tvSocer, item.getTitle());
    }
}
