// Stand-in for Android-PickerView's PickerOptions: the settings the builders collect for a picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * Plain holder of picker settings in public fields with preset defaults; type and labels hold six
 * entries each.
 */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String titleText = "", cancelText = "Cancel", submitText = "OK";
    public int titleSize = 18, contentTextSize = 18;
    public int submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, titleBgColor = 0xFFF5F5F5, bgColor = Color.WHITE;
    public int dividerColor = 0xFFD5D5D5, textColorCenter = 0xFF2A2A2A;
    public boolean outSideCancelable = true, cyclic, isDialog, centerLabel = true;
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
}
