/*
 * Builds a form row from layout_item_clear with a title, an EditText, a clear icon and a divider,
 * configured once from EditClearItemView XML attributes when the view is constructed. The clear
 * icon empties the field. When clearing is enabled, a text watcher shows the icon only while the
 * trimmed text is non-empty; when clearing is disabled, the field itself is disabled as well.
 * getText and setText give callers access to the field.
 */
package cn.peldedor.bianlixing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.peldedor.bianlixing.R;

public class EditClearItemView extends LinearLayout {
    private TextView tvTitle;
    private EditText editText;
    private View divider;
    private ImageView ivClear;

    public EditClearItemView(Context context) {
        this(context, null);
    }

    public EditClearItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditClearItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_clear, this, true);
        tvTitle = view.findViewById(R.id.tv_title);
        editText = view.findViewById(R.id.et_content);
        ivClear = view.findViewById(R.id.iv_clear);
        divider = view.findViewById(R.id.divider_line);
        // When clearing is enabled, setting the empty string fires the watcher below, which then
        // hides this icon.
        ivClear.setOnClickListener(v -> {
            editText.setText("");
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditClearItemView);

        // 标题
        String title = typedArray.getString(R.styleable.EditClearItemView_eci_f_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // 是否可清除
        boolean isClear = typedArray.getBoolean(R.styleable.EditClearItemView_eci_g_clearable, true);
        // 设置最大长度
        int max = typedArray.getInteger(R.styleable.EditClearItemView_eci_e_max_length, -1);
        // -1 is the not-set default and leaves the field without a length filter; setFilters
        // replaces any filters already on the EditText, so a max of 11 limits input to exactly 11
        // characters.
        if (max != -1) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
        if (isClear) {
            // The icon is made visible before any text change has run the watcher, so a field that
            // starts empty still shows it until its first edit.
            ivClear.setVisibility(VISIBLE);
            editText.setEnabled(true);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Whitespace alone counts as empty: "  " trims to length 0 and hides the icon.
                    ivClear.setVisibility(s.toString().trim().length() > 0 ? VISIBLE : GONE);
                }
            });
        } else {
            ivClear.setVisibility(GONE);
            editText.setEnabled(false);
        }
        // 设置提示信息
        String hint = typedArray.getString(R.styleable.EditClearItemView_eci_d_hint);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        // 是否显示分割线
        boolean isShowDivider = typedArray.getBoolean(R.styleable.EditClearItemView_eci_a_divider_show, true);
        if (isShowDivider) {
            // A referenced dimension is resolved through getResources(); an inline value comes
            // from getDimension, which falls back to 0 when the attribute is absent.
            int dividerHeightRes = typedArray.getResourceId(R.styleable.EditClearItemView_eci_c_divider_height, -1);
            float dividerHeight = typedArray.getDimension(R.styleable.EditClearItemView_eci_c_divider_height, 0);
            if (dividerHeightRes != -1) {
                dividerHeight = getResources().getDimension(dividerHeightRes);
            }
            int dividerColorRes = typedArray.getResourceId(R.styleable.EditClearItemView_eci_b_divider_color, -1);
            int dividerColor = typedArray.getColor(R.styleable.EditClearItemView_eci_b_divider_color, ContextCompat.getColor(context, R.color.color_E4E2E2));
            if (dividerColorRes != -1) {
                dividerColor = ContextCompat.getColor(getContext(), dividerColorRes);
            }
            divider.setBackgroundColor(dividerColor);
            // The cast requires the divider's parent in the inflated layout to be a LinearLayout;
            // the float height is truncated, so 1.5px becomes 1.
            LayoutParams layoutParams = (LayoutParams) divider.getLayoutParams();
            layoutParams.height = (int) dividerHeight;
            divider.setLayoutParams(layoutParams);
        } else {
            divider.setVisibility(GONE);
        }
        // The TypedArray must not be read after it is recycled, so every attribute is read above
        // this line.
        typedArray.recycle();
    }

    /**
     * Falls back to an empty string if the layout had no et_content view.
     */
    public String getText() {
        if (editText != null)
            return editText.getText().toString();
        else
            return "";
    }

    public void setText(String text) {
        if (editText != null)
            editText.setText(text);
    }
}
