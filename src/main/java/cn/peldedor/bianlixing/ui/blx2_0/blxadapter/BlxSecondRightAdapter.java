/*
 * Shows items in two layouts chosen by item type. Type-1 rows load an image from the item's id and
 * show its typeName. Rows of any other type show the app's icon and name. Both layouts are
 * registered in the constructor, and convert branches on the holder's view type.
 */
package cn.peldedor.bianlixing.ui.blx2_0.blxadapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BlxSecondRightAdapter extends BaseMultiItemQuickAdapter<BlxAppItem, BaseViewHolder> {



    public BlxSecondRightAdapter(@Nullable List<BlxAppItem> data) {
        super(data);
        this.addItemType(1, R.layout.item_blxsecond_right_one_2_0);
        this.addItemType(0, R.layout.item_blxsecond_right_two_2_0);


    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, BlxAppItem item) {
        int itemViewType= holder.getItemViewType();
        if (itemViewType==1) {
            ImageView ivImg = holder.getView(R.id.ivImg);
            // the id holds a drawable resource id
            Glide.with(getContext()).load(Integer.valueOf(item.getId())).into(ivImg);
            // Type-1 rows take their label from typeName, not from name.
            holder.setText(R.id.tvName, item.getTypeName());
        }else {
            ImageView ivUsefulApp = holder.getView(R.id.ivUsefulApp);
            Glide.with(getContext()).load(item.getIcon()).into(ivUsefulApp);
            // A null or empty name is written as an empty string, so a reused row drops the name
            // it showed before.
            holder.setText(R.id.tvUsefulApp, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        }
    }
}
