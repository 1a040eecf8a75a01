// Stand-in for Android-PickerView's BasePickerView: a dialog with a cancel/title/submit bar above the wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;
    protected final Context context;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;
    }

    /** Fills the row under the title bar with the wheels. */
    protected abstract void buildWheels(LinearLayout row);

    /** Called when the submit button is pressed, before the dialog closes. */
    protected abstract void returnData();

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(options.titleBgColor);
        TextView cancel = barText(options.cancelText, options.cancelColor, 16);
        // The title is always black here, while the library colours it with the configured title
        // colour.
        TextView title = barText(options.titleText, 0xFF000000, options.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(options.submitText, options.submitColor, 16);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        buildWheels(row);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Cancel only closes the dialog here; the library also runs the cancel click listener when
        // one is set.
        cancel.setOnClickListener(v -> d.dismiss());
        submit.setOnClickListener(v -> {
            returnData();
            d.dismiss();
        });
        d.setContentView(root);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(options.outSideCancelable);
        Window w = d.getWindow();
        if (w != null && !options.isDialog) {
            // Not a dialog: sits full width at the bottom of the screen.
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private TextView barText(String text, int color, int sp) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setPadding(dp(16), 0, dp(16), 0);
        return t;
    }

    protected NumberPicker newWheel(LinearLayout row, String label) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below Android 10 the wheels keep the system's text colour and size, while the library
        // draws its own wheels and applies these options on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            p.setTextColor(options.textColorCenter);
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null && !label.isEmpty()) {
            TextView l = new TextView(context);
            l.setText(label);
            l.setTextColor(options.textColorCenter);
            l.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize);
            row.addView(l);
        }
        return p;
    }

    /** Puts the values on a wheel, keeping its index when it is still in range. */
    protected static void setValues(NumberPicker p, String[] values, boolean wrap) {
        int keep = Math.min(p.getValue(), Math.max(values.length - 1, 0));
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(Math.max(values.length - 1, 0));
        p.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        p.setValue(keep);
        p.setWrapSelectorWheel(wrap);
        p.setVisibility(values.length == 0 ? View.GONE : View.VISIBLE);
    }

    protected int dp(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
