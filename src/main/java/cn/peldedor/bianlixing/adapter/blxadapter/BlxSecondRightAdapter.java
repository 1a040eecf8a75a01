/*
 * Right-hand list mixing two row types of app items: type 1 rows show a local image and the type
 * name, type 0 rows show the app's icon and name.
 */
package cn.peldedor.bianlixing.adapter.blxadapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BlxSecondRightAdapter  extends BaseMultiItemQuickAdapter<BlxAppItem, BaseViewHolder> {

    public BlxSecondRightAdapter(List<BlxAppItem> data) {
        super(data);
        // The view type comes from each item's type value; only 0 and 1 have layouts registered
        // here.
        addItemType(1, R.layout.item_blxsecond_right_one_2_0);
        addItemType(0, R.layout.item_blxsecond_right_two_2_0);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlxAppItem blxAppItem) {
        // Any view type other than 1 falls to the icon-and-name binding.
        if (baseViewHolder.getItemViewType()==1) {
            ImageView ivImg= (ImageView) baseViewHolder.getView(R.id.ivImg);
            // the id holds a drawable resource for this item type
            Glide.with(getContext()).load(Integer.valueOf(blxAppItem.getId())).into(ivImg);

            baseViewHolder.setText(R.id.tvName,blxAppItem.getTypeName());
        }else {
            ImageView ivUsefulApp=baseViewHolder.getView(R.id.ivUsefulApp);
            Glide.with(getContext()).load(blxAppItem.getIcon()).into(ivUsefulApp);
            // A null or empty name is written as an empty string.
            baseViewHolder.setText(R.id.tvUsefulApp,TextUtils.isEmpty( blxAppItem.getName())?"":blxAppItem.getName());
        }

    }
}
