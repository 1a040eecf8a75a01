// Stand-in for Android-PickerView's TimePickerBuilder: collects settings and builds a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final PickerOptions options = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options.context = context;
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setTitleText(String s) { options.titleText = s; return this; }
    public TimePickerBuilder setCancelText(String s) { options.cancelText = s; return this; }
    public TimePickerBuilder setSubmitText(String s) { options.submitText = s; return this; }
    public TimePickerBuilder setTitleSize(int sp) { options.titleSize = sp; return this; }
    public TimePickerBuilder setContentTextSize(int sp) { options.contentTextSize = sp; return this; }
    public TimePickerBuilder setSubmitColor(int c) { options.submitColor = c; return this; }
    public TimePickerBuilder setCancelColor(int c) { options.cancelColor = c; return this; }
    public TimePickerBuilder setTitleBgColor(int c) { options.titleBgColor = c; return this; }
    public TimePickerBuilder setBgColor(int c) { options.bgColor = c; return this; }
    public TimePickerBuilder setOutSideCancelable(boolean b) { options.outSideCancelable = b; return this; }
    public TimePickerBuilder isCyclic(boolean b) { options.cyclic = b; return this; }
    public TimePickerBuilder isDialog(boolean b) { options.isDialog = b; return this; }
    public TimePickerBuilder isCenterLabel(boolean b) { options.centerLabel = b; return this; }

    /** Which of year, month, day, hour, minute, second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) { options.type = type; return this; }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        options.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
