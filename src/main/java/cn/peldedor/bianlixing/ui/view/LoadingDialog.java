/*
 * Non-cancelable full-screen progress dialog that can switch in place to a success or failure
 * result. Both result methods hide the spinner and show the matching image and message. They then
 * post a message that makes the handler dismiss the dialog after 500 ms.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.peldedor.bianlixing.R;

import java.lang.ref.WeakReference;

public class LoadingDialog extends Dialog {
    private static volatile LoadingDialog sDialog;
    private WeakReference<Context> mContext = new WeakReference<>(null);
    private TextView tvTips;
    private ProgressBar progress;
    private ImageView ivRes;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        mContext = new WeakReference<>(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_progress, null);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The views are looked up on the inflated view before addContentView; this works because
        // findViewById searches that view's own tree.
        progress = view.findViewById(R.id.progress);
        ivRes = view.findViewById(R.id.ivRes);
        tvTips = view.findViewById(R.id.tvTips);

        addContentView(view, mLayoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    public void showSuccess(String text){
        if (progress!=null){
            // INVISIBLE rather than GONE keeps the spinner's space, so the layout does not shift
            // when the result image appears.
            progress.setVisibility(View.INVISIBLE);
        }
        if (ivRes!=null){
            ivRes.setVisibility(View.VISIBLE);
            ivRes.setImageResource(R.mipmap.iv_progress_success);
        }
        if (tvTips!=null){
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(text);
        }
        // Message 0 is the only what value the handler acts on. Calling a result method twice
        // queues two messages, and the second dismiss then runs on a dialog that is already
        // closed.
        handler.sendEmptyMessageDelayed(0,500);
    }
    public void showFail(String text){
        if (progress!=null){
            progress.setVisibility(View.INVISIBLE);
        }
        if (ivRes!=null){
            ivRes.setVisibility(View.VISIBLE);
            ivRes.setImageResource(R.mipmap.iv_progress_error);
        }
        if (tvTips!=null){
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(text);
        }
        handler.sendEmptyMessageDelayed(0,500);
    }
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * dialog, so the delayed dismiss runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                dismiss();
            }
        }
    };
}
