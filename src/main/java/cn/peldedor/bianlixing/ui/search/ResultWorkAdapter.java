/*
 * Fills one work-item search result. It sets the app name with each non-overlapping occurrence of
 * the keyword in a highlight color, found by searching backwards from the last match. The row has
 * text only, with no icon.
 */
package cn.peldedor.bianlixing.ui.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BlxAppItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ResultWorkAdapter extends BaseQuickAdapter<BlxAppItem, BaseViewHolder> {
    private String keyword="";
    public ResultWorkAdapter(int layoutResId) {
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
        // An empty keyword skips the loop; otherwise every pass finds a match or stops, so the
        // loop always ends.
        if(!TextUtils.isEmpty(keyword)){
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
                // Cutting content to the text before the match keeps the span indices on the full
                // name. For "abab" with "ab", the spans are 2–4 and then 0–2.
                content = content.substring(0, index);
            }

        }
        baseViewHolder.setText(R.id.tvContent, spannableString);
    }
}
