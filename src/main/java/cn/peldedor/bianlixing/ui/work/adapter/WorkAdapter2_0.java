/*
 * Binds each service category to the item_work2_0 row as a name over a background image loaded
 * from the category's typeImage. It shows no nested apps and handles no clicks itself.
 */
package cn.peldedor.bianlixing.ui.work.adapter;

import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.HandleAppBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WorkAdapter2_0 extends BaseQuickAdapter<HandleAppBean.DataBean.TypeAppMapBean, BaseViewHolder>{

    public WorkAdapter2_0() {
        super(R.layout.item_work2_0);
    }

    @Override
    protected void convert(BaseViewHolder holder, HandleAppBean.DataBean.TypeAppMapBean typeAppMapBean) {
        holder.setText(R.id.tvName,typeAppMapBean.getTypeName());
        ImageView ivBackground=holder.getView(R.id.ivBackground);
        // Glide ties the load to the adapter's context and cancels any earlier load into the same
        // reused view.
        Glide.with(getContext()).load(typeAppMapBean.getTypeImage()).into(ivBackground);
    }
}
