/*
 * Passes the activity to KeyboardUtils.fixAndroidBug5497, which does all of the resizing for the
 * soft keyboard.
 */
package cn.peldedor.bianlixing.utils;

import android.app.Activity;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Resizes a full-screen activity's content when the soft keyboard shows (Android bug 5497).
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        KeyboardUtils.fixAndroidBug5497(activity);
    }
}
