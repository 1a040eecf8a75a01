/*
 * Fills one service search result. It highlights each non-overlapping occurrence of the keyword in
 * the app name, sets a placeholder icon, and then has Glide load the app's own icon into that
 * view. With an empty keyword the name is shown plain.
 */
package cn.peldedor.bianlixing.ui.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.ImageView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ResultServiceAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {
    private String keyword="";
    public ResultServiceAdapter(int layoutResId) {
        super(layoutResId);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlxAppItem item) {
        String content = item.getName();

        SpannableString spannableString = new SpannableString(content);
        if(!TextUtils.isEmpty(keyword)){
            // Each pass colors the last match and then cuts content down to the text before it, so
            // earlier indices stay valid in the full name. For "abab" with "ab", the passes color
            // 2–4 and then 0–2. For "aaa" with "aa", only 1–3 is colored, because one "a" is left.
            while (true){
                int index=content.lastIndexOf(keyword);
                if(index==-1){
                    break;
                }
                Log.e("adapter",index+"---keyword");

                spannableString.setSpan(
                        new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_079CFB)),
                        index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                content = content.substring(0, index);
            }

        }
        // The placeholder is set first, so the view has an image until Glide finishes loading.
        baseViewHolder.setImageResource(R.id.ivServiceIcon, R.mipmap.icon_record_push)
                .setText(R.id.tvContent, spannableString);

        ImageView ivServiceIcon = baseViewHolder.getView(R.id.ivServiceIcon);
        Glide.with(getContext()).load(item.getIcon()).into(ivServiceIcon);
    }
}
