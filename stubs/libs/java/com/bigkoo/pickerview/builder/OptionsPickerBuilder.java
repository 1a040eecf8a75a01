// Stand-in for Android-PickerView's OptionsPickerBuilder: collects settings and builds an OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions options = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options.context = context;
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String s) { options.titleText = s; return this; }
    public OptionsPickerBuilder setCancelText(String s) { options.cancelText = s; return this; }
    public OptionsPickerBuilder setSubmitText(String s) { options.submitText = s; return this; }
    public OptionsPickerBuilder setTitleSize(int sp) { options.titleSize = sp; return this; }
    public OptionsPickerBuilder setContentTextSize(int sp) { options.contentTextSize = sp; return this; }
    public OptionsPickerBuilder setSubmitColor(int c) { options.submitColor = c; return this; }
    public OptionsPickerBuilder setCancelColor(int c) { options.cancelColor = c; return this; }
    public OptionsPickerBuilder setTitleBgColor(int c) { options.titleBgColor = c; return this; }
    public OptionsPickerBuilder setBgColor(int c) { options.bgColor = c; return this; }
    public OptionsPickerBuilder setDividerColor(int c) { options.dividerColor = c; return this; }
    public OptionsPickerBuilder setTextColorCenter(int c) { options.textColorCenter = c; return this; }
    public OptionsPickerBuilder setOutSideCancelable(boolean b) { options.outSideCancelable = b; return this; }
    public OptionsPickerBuilder isDialog(boolean b) { options.isDialog = b; return this; }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
