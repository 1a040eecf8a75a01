/*
 * Abstract banner adapter whose pages are full-size ImageViews stretched with FIT_XY; unlike
 * BlxBannerAdapter it sets no side margins, so images span the whole page width. Subclasses supply
 * the data binding.
 */
package cn.peldedor.bianlixing.adapter.blxadapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public abstract class BlxTopBannerAdapter<T> extends BannerAdapter<T, BannerImageHolder> {

    public BlxTopBannerAdapter(List<T> datas) {
        super(datas);
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerImageHolder(imageView);
    }
}
