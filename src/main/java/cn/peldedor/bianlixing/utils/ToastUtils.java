/*
 * Shows short toast messages, by string or resource id, by passing them straight to the blankj
 * utility library. A second, private path keeps one shared Toast: it colors the whole text,
 * restyles the frame and reuses the Toast across calls until cancel drops it. init keeps only the
 * application context, so the static field does not pin a shorter-lived context.
 */
package cn.peldedor.bianlixing.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.peldedor.bianlixing.R;

/**
 * <pre>
 *     desc  : utils about toast
 * </pre>
 */
public class ToastUtils {

    /**
     * Shared by every call of the three-argument showToast; it stays non-null until cancel runs.
     */
    private static Toast toast;

    //消息颜色
    private static int messageColor = R.color.color_ffffff;

    private static Context context;

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Context c) {
        // Calling getApplicationContext here means passing an Activity still stores the
        // application-wide context.
        context = c.getApplicationContext();
    }

    /**
     * 根据ID提示文本
     */
    public static void show(int id) {
        showToast(id);
    }

    /**
     * 提示字符串文本
     */
    public static void show(String message) {
        showToast(message);
    }

    /**
     * 自定义背景和文字颜色的提示
     *
     * @param duration 显示时长
     */
    private static void showToast(Context context, String massage, int duration) {
        // The span covers the whole text, from 0 to its length, so every character takes
        // messageColor.
        SpannableString spannableString = new SpannableString(massage);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, messageColor));
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first call creates the Toast and later calls only change its duration and text. A
        // Toast that is already showing is updated rather than stacked.
        if (toast == null) {
            toast = Toast.makeText(context, null, duration);
        } else {
            toast.setDuration(duration);
        }
        toast.setText(spannableString);
        View view = toast.getView();
        // When getView returns null, the toast keeps its default frame and position.
        if (view != null) {
            view.setBackgroundResource(R.drawable.toast_frame_style);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 200);
        }
        toast.show();
    }

    //通过工具库显示短时提示
    private static void showToast(String text) {
        // make() is called before each showShort, so every message goes through a fresh builder.
        com.blankj.utilcode.util.ToastUtils.make();
        com.blankj.utilcode.util.ToastUtils.showShort(text);
    }

    private static void showToast(int id) {
        com.blankj.utilcode.util.ToastUtils.make();
        com.blankj.utilcode.util.ToastUtils.showShort(id);
    }

    //取消Toast
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            // Clearing the field makes the next three-argument showToast build a new Toast.
            toast = null;
        }
    }
}
