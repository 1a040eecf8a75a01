/*
 * Shows picked feedback images as type-0 rows followed by a type-1 footer row, which convert does
 * not bind. For each image row it takes the file to show from the LocalMedia. It uses the crop
 * path when cropped but not compressed, the compress path when compressed, and otherwise the
 * original path. It then loads that file with Glide, center-cropped, over a placeholder colour.
 */
package cn.peldedor.bianlixing.adapter.mineadapter;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.TestBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class FeedbackImgAdapter extends BaseMultiItemQuickAdapter<TestBean, BaseViewHolder> {

    public FeedbackImgAdapter(List<TestBean> data) {
        super(data);
        addItemType(0, R.layout.item_feetback_upload_img);
        addItemType(1, R.layout.view_feetback_upload_img_foot);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestBean item) {
        if (helper.getItemViewType() == 0) {
            LocalMedia localMedia = item.localMedia;
            // Rows with no media, or media with an empty path, are left as the layout or an
            // earlier bind drew them.
            if (localMedia == null) return;
            if (!TextUtils.isEmpty(localMedia.getPath())) {
                localMedia.getChooseModel();
                String path;
                if (localMedia.isCut() && !localMedia.isCompressed()) {
                    // 裁剪过
                    path = localMedia.getCutPath();
                } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = localMedia.getCompressPath();
                } else {
                    // 原图
                    path = localMedia.getPath();
                }
                ImageView ivImg = helper.getView(R.id.ivImg);
                RequestOptions options = new RequestOptions();
                options.centerCrop()
                        .placeholder(R.color.color_E4E2E2)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Only an untouched original given as a content URI is loaded as a Uri. Crop and
                // compress outputs and other paths are loaded as strings.
                Glide.with(getContext())
                        .load(PictureMimeType.isContent(path) && !localMedia.isCut()
                                && !localMedia.isCompressed() ? Uri.parse(path) : path)
                        .apply(options)
                        .into(ivImg);
            }
        }
    }
}
