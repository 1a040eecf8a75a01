// Stand-in for Android-PickerView's TimePickerBuilder: collects settings and builds a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final PickerOptions o = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        o.context = context;
        o.timeSelectListener = listener;
    }

    public TimePickerBuilder setTitleText(String s) { o.titleText = s; return this; }
    public TimePickerBuilder setCancelText(String s) { o.cancelText = s; return this; }
    public TimePickerBuilder setSubmitText(String s) { o.submitText = s; return this; }
    public TimePickerBuilder setTitleSize(int sp) { o.titleSize = sp; return this; }
    public TimePickerBuilder setContentTextSize(int sp) { o.contentTextSize = sp; return this; }
    public TimePickerBuilder setSubmitColor(int c) { o.submitColor = c; return this; }
    public TimePickerBuilder setCancelColor(int c) { o.cancelColor = c; return this; }
    public TimePickerBuilder setTitleBgColor(int c) { o.titleBgColor = c; return this; }
    public TimePickerBuilder setBgColor(int c) { o.bgColor = c; return this; }
    public TimePickerBuilder setOutSideCancelable(boolean b) { o.outSideCancelable = b; return this; }
    public TimePickerBuilder isCyclic(boolean b) { o.cyclic = b; return this; }
    public TimePickerBuilder isDialog(boolean b) { o.isDialog = b; return this; }
    public TimePickerBuilder isCenterLabel(boolean b) { o.centerLabel = b; return this; }

    /** Which of year, month, day, hour, minute, second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) { o.type = type; return this; }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        o.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(o);
    }
}
