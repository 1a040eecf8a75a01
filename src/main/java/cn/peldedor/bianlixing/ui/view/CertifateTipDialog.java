/*
 * Full-screen two-button tip dialog with a settable title, message and button labels. It reuses
 * TypePwdDialog's listener type and reports the choice as a one-letter code: confirm sends "a" and
 * cancel sends "b", and either tap then dismisses the dialog. The setters check for null views and
 * can be called any time after construction.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldedor.bianlixing.R;

public class CertifateTipDialog extends Dialog {
    /**
     * Optional; when it is unset, both buttons simply close the dialog.
     */
    private TypePwdDialog.TypePwdDialogListener listener;
    private TextView tvTitle,tvTips,tvCancel,tvConfirm;

    public void setListener(TypePwdDialog.TypePwdDialogListener lis){
        listener = lis;
    }
    public CertifateTipDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_certifate_tips, null);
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
                if (listener!=null){
                    listener.getString("b");
                }
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.getString("a");
                }
                dismiss();
            }
        });
    }

    /**
     * Writes into the tvTitle view inside the inflated layout; it overloads
     * Dialog.setTitle(CharSequence) rather than replacing it.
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
