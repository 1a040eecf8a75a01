package cn.peldedor.bianlixing.adapter.blxadapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Each app entry shows an icon and a name; one local entry stands in for the full app list.
 */
public class UsefulAppAdapter2_0 extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {
    public UsefulAppAdapter2_0(int layoutResId, List<BlxAppItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlxAppItem appItem) {
        ImageView ivUsefulApp = baseViewHolder.getView(R.id.ivUsefulApp);
        // A local item named "全部" uses the bundled more icon; every other item loads its icon URL
        // through Glide.
        if ("全部".equals(appItem.getName()) && appItem.getIsLocal()==1){
            // a load still pending for this recycled row would overwrite the icon later
            Glide.with(getContext()).clear(ivUsefulApp);
            ivUsefulApp.setImageResource(R.mipmap.ico_more_2_0);
        }else {
            Glide.with(getContext()).load(appItem.getIcon()).into(ivUsefulApp);
        }
        // An empty name empties the label, so a recycled row keeps no earlier name.
        if (!TextUtils.isEmpty(appItem.getName())) {
            baseViewHolder.setText(R.id.tvUsefulApp, appItem.getName());
        } else {
            baseViewHolder.setText(R.id.tvUsefulApp, "");
        }
    }
}
