/*
 * Lists position entries by name in a caller-supplied row layout, with the row's icon always
 * hidden.
 */
package cn.peldedor.bianlixing.adapter.mainadapter;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.GetPositionRsp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PickPositionAdapter extends BaseQuickAdapter<GetPositionRsp, BaseViewHolder> {
    public PickPositionAdapter(int layoutResId, List<GetPositionRsp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GetPositionRsp item) {
        // The icon is hidden for every entry; setGone returns the holder, so the name text is set
        // in the same chain.
        baseViewHolder.setGone(R.id.ivIcon, true)
                .setText(R.id.tvName, item.getName());
    }
}
