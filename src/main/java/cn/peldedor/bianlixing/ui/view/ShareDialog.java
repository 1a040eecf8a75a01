/*
 * A bottom action sheet with two share targets and a cancel row. A tap on either share target
 * reaches the MyDialogClickListener only as the tapped view's id, so the caller must compare it
 * against R.id.llShareWechat or R.id.llSharePyq. Cancel just dismisses, and a share tap leaves the
 * dialog open.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.peldedor.bianlixing.R;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private LinearLayout llShareWechat;
    private LinearLayout llSharePyq;
    private TextView tvCancel;
    private MyDialogClickListener myDialogClickListener;

    public MyDialogClickListener getMyDialogClickListener() {
        return myDialogClickListener;
    }

    public void setMyDialogClickListener(MyDialogClickListener myDialogClickListener) {
        this.myDialogClickListener = myDialogClickListener;
    }

    public ShareDialog(@NonNull Context context) {
        // ActionSheetDialogStyle supplies the sheet's theme. The window's size and position are
        // set in init.
        super(context, R.style.ActionSheetDialogStyle);
        init(context);
    }

    private void init(Context context) {
        Window window = getWindow();
        // Zero decor padding, together with the MATCH_PARENT width below, lets the sheet reach
        // both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        setContentView(inflate);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        llShareWechat = inflate.findViewById(R.id.llShareWechat);
        llSharePyq = inflate.findViewById(R.id.llSharePyq);
        tvCancel = inflate.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both share rows go through onClick. The cancel row has its own listener that only
        // dismisses.
        llShareWechat.setOnClickListener(this);
        llSharePyq.setOnClickListener(this);
    }

    /**
     * Does nothing if no listener is set. Any dismissal after a share choice is left to the
     * caller.
     */
    @Override
    public void onClick(View v) {
        if (myDialogClickListener != null) {
            myDialogClickListener.clickOnView(v.getId());
        }
    }
}
