/*
 * Abstract banner adapter that builds every page as a bare, full-size ImageView wrapped in a
 * BannerImageHolder, leaving the binding of data to subclasses.
 */
package cn.peldedor.bianlixing.adapter.blxadapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public abstract class BlxBannerAdapter<T> extends BannerAdapter<T, BannerImageHolder> {

    public BlxBannerAdapter(List<T> datas) {
        super(datas);
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are in pixels, so each page gets a 10 px gap on its left and right whatever the
        // screen density.
        params.setMargins(10, 0, 10, 0);
        imageView.setLayoutParams(params);
        // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return new BannerImageHolder(imageView);
    }
}
