package cn.peldedor.bianlixing.ui.blx2_0.blxadapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Grid of frequently used apps, each shown with an icon and a name.
 */
public class UsefulAppAdapter2_0 extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {

    public UsefulAppAdapter2_0(int layoutResId, @Nullable List<BlxAppItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BlxAppItem item) {
        ImageView ivUsefulApp = holder.getView(R.id.ivUsefulApp);
        // the local "all" entry shows the built-in "more" icon
        if ("全部".equals(item.getName()) && item.getIsLocal() == 1) {
            // a load still pending for this recycled row would overwrite the icon later
            Glide.with(getContext()).clear(ivUsefulApp);
            ivUsefulApp.setImageResource(R.mipmap.ico_more_2_0);
        } else {
            Glide.with(getContext()).load(item.getIcon()).into(ivUsefulApp);
        }

        // An empty or null name empties the text view, so a recycled row keeps no earlier name.
        if (!TextUtils.isEmpty(item.getName())){
            holder.setText(R.id.tvUsefulApp, item.getName());
        } else {
            holder.setText(R.id.tvUsefulApp, "");
        }


    }
}
