/*
 * Row adapter used for the type-4 home section: each app item shows its background image, loaded
 * by Glide into ivBg, plus its name and description.
 */
package cn.peldedor.bianlixing.adapter.blxadapter;

import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BlxHomeChildFiveAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {
    public BlxHomeChildFiveAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BlxHomeChildFiveAdapter(int layoutResId, List<BlxAppItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlxAppItem blxAppItem) {
        ImageView imageView = baseViewHolder.getView(R.id.ivBg);
        // No placeholder or error drawable is given here, so Glide's defaults apply while loading
        // and on failure.
        Glide.with(getContext()).load(blxAppItem.getBgImage()).into(imageView);
        baseViewHolder.setText(R.id.tvName, blxAppItem.getName()).setText(R.id.tvDesc, blxAppItem.getDescr());
    }
}
