/*
 * Builds a display row from layout_item_turn with a title, a content TextView and a divider, set
 * up once from ItemTurnView XML attributes at construction. Callers read and write the content
 * text and attach a click handler to it.
 */
package cn.peldedor.bianlixing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.peldedor.bianlixing.R;

public class ItemTurnView extends LinearLayout {

    private TextView tvTitle;
    private TextView tvContent;
    private View divider;

    public ItemTurnView(Context context) {
        this(context, null);
    }

    public ItemTurnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemTurnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_turn, this, true);
        tvTitle = view.findViewById(R.id.tv_title);
        divider = view.findViewById(R.id.divider_line);
        tvContent = view.findViewById(R.id.tv_content);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemTurnView);

        // 标题
        String title = typedArray.getString(R.styleable.ItemTurnView_itv_d_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // 设置提示信息
        int hintRes = typedArray.getResourceId(R.styleable.ItemTurnView_itv_c_hint, -1);
        String hint = typedArray.getString(R.styleable.ItemTurnView_itv_c_hint);
        if (hintRes != -1) {
            hint = context.getString(hintRes);
        }
        if (!TextUtils.isEmpty(hint)) {
            tvContent.setHint(hint);
        }
        // 是否显示分割线
        boolean isShowDivider = typedArray.getBoolean(R.styleable.ItemTurnView_itv_e_divider_show, true);
        if (isShowDivider) {
            // A resource reference is resolved via getResources(), and an inline dimension is used
            // as read; an absent attribute yields 0, giving the divider no height.
            int dividerHeightRes = typedArray.getResourceId(R.styleable.ItemTurnView_itv_b_divider_height, -1);
            float dividerHeight = typedArray.getDimension(R.styleable.ItemTurnView_itv_b_divider_height, 0);
            if (dividerHeightRes != -1) {
                dividerHeight = getResources().getDimension(dividerHeightRes);
            }
            int dividerColorRes = typedArray.getResourceId(R.styleable.ItemTurnView_itv_a_divider_color, -1);
            int dividerColor = typedArray.getColor(R.styleable.ItemTurnView_itv_a_divider_color, ContextCompat.getColor(context, R.color.color_E4E2E2));
            if (dividerColorRes != -1) {
                dividerColor = ContextCompat.getColor(getContext(), dividerColorRes);
            }
            divider.setBackgroundColor(dividerColor);
            // The cast assumes the divider sits in a LinearLayout, and the height is truncated to
            // whole pixels.
            LayoutParams layoutParams = (LayoutParams) divider.getLayoutParams();
            layoutParams.height = (int) dividerHeight;
            divider.setLayoutParams(layoutParams);
        } else {
            divider.setVisibility(GONE);
        }
        typedArray.recycle();
    }

    public void setContent(String content) {
        // The null guard covers a layout lacking tv_content.
        if (tvContent != null)
            tvContent.setText(content);
    }

    public String getContent() {
        if (tvContent != null)
            return tvContent.getText().toString();
        else
            return "";
    }

    /**
     * A null listener is ignored, so this cannot remove a listener attached earlier; the listener
     * goes on the content text only, not on the whole row.
     */
    public void setClickListener(OnClickListener listener) {
        if (tvContent != null && listener != null)
            tvContent.setOnClickListener(listener);
    }

}
