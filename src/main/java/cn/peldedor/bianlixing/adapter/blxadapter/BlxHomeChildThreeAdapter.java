/*
 * Row adapter used for the type-2 home section: each app item shows its icon in ivIcon, not its
 * background image, plus its name and description.
 */
package cn.peldedor.bianlixing.adapter.blxadapter;

import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BlxHomeChildThreeAdapter  extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {
    public BlxHomeChildThreeAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BlxHomeChildThreeAdapter(int layoutResId, List<BlxAppItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlxAppItem blxAppItem) {

        ImageView imageView = baseViewHolder.getView(R.id.ivIcon);
        // No placeholder or error drawable is set, so Glide's defaults apply while loading and on
        // failure.
        Glide.with(getContext()).load(blxAppItem.getIcon()).into(imageView);
        baseViewHolder.setText(R.id.tvName, blxAppItem.getName()).setText(R.id.tvDesc, blxAppItem.getDescr());
    }
}
