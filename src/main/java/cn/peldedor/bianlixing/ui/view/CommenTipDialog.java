/*
 * Full-screen two-button tip dialog with a settable title, message and labels that shares
 * TypePwdDialog's listener type. Cancel only dismisses and never notifies the listener. Confirm
 * sends "a" to the listener and leaves the dialog open, so closing it after confirm is up to the
 * caller.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldedor.bianlixing.R;

public class CommenTipDialog extends Dialog {
    private TextView tvTitle,tvTips,tvCancel,tvConfirm;
    private TypePwdDialog.TypePwdDialogListener listener;

    public void setListener(TypePwdDialog.TypePwdDialogListener lis){
        this.listener = lis;
    }

    public CommenTipDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_commen_tips, null);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(view, mLayoutParams);

        tvTitle = view.findViewById(R.id.tvTitle);
        tvTips = view.findViewById(R.id.tvTips);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvConfirm = view.findViewById(R.id.tvConfirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // There is no dismiss here, so each repeated tap delivers "a" again while the dialog stays
        // shown.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.getString("a");
                }
            }
        });
    }

    /**
     * Writes into the layout's tvTitle view; it overloads Dialog.setTitle(CharSequence) rather
     * than replacing it.
     */
    public void setTitle(String titls){
        if (tvTitle!=null){
            tvTitle.setText(titls);
        }
    }

    public void setTips(String tips){
        if (tvTips!=null){
            tvTips.setText(tips);
        }
    }

    public void setRight(String right){
        if (tvConfirm!=null){
            tvConfirm.setText(right);
        }
    }
    public void setLeft(String left){
        if (tvCancel!=null){
            tvCancel.setText(left);
        }
    }
}
