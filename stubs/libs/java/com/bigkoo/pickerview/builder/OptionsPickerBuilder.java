// Stand-in for Android-PickerView's OptionsPickerBuilder: collects settings and builds an OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions o = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        o.context = context;
        o.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String s) { o.titleText = s; return this; }
    public OptionsPickerBuilder setCancelText(String s) { o.cancelText = s; return this; }
    public OptionsPickerBuilder setSubmitText(String s) { o.submitText = s; return this; }
    public OptionsPickerBuilder setTitleSize(int sp) { o.titleSize = sp; return this; }
    public OptionsPickerBuilder setContentTextSize(int sp) { o.contentTextSize = sp; return this; }
    public OptionsPickerBuilder setSubmitColor(int c) { o.submitColor = c; return this; }
    public OptionsPickerBuilder setCancelColor(int c) { o.cancelColor = c; return this; }
    public OptionsPickerBuilder setTitleBgColor(int c) { o.titleBgColor = c; return this; }
    public OptionsPickerBuilder setBgColor(int c) { o.bgColor = c; return this; }
    public OptionsPickerBuilder setDividerColor(int c) { o.dividerColor = c; return this; }
    public OptionsPickerBuilder setTextColorCenter(int c) { o.textColorCenter = c; return this; }
    public OptionsPickerBuilder setOutSideCancelable(boolean b) { o.outSideCancelable = b; return this; }
    public OptionsPickerBuilder isDialog(boolean b) { o.isDialog = b; return this; }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(o);
    }
}
