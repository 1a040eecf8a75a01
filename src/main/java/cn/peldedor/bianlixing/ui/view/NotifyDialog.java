/*
 * Shows a notice dialog with a title, a body text and one button, using the CustomProgressDialog
 * style. The button only dismisses the dialog. Callers set the three texts after construction
 * through the setters, and each setter skips its view if the layout did not provide it.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldedor.bianlixing.R;

public class NotifyDialog extends Dialog {
    private TextView title;
    private TextView tvAgreement;
    private TextView tvYes;

    public NotifyDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notify, null);
        // The inflated view is attached with addContentView at full width and height, so the
        // layout decides how much of the dialog window it fills.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        title = view.findViewById(R.id.title);
        tvAgreement = view.findViewById(R.id.tvAgreement);
        tvYes = view.findViewById(R.id.tvYes);
        addContentView(view, params);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This overloads, rather than overrides, Dialog.setTitle(CharSequence). A String argument
     * picks this method and writes to the layout's title view, not to the window title.
     */
    public void setTitle(String titles) {
        if (title != null) {
            title.setText(titles);
        }
    }

    public void setNotify(String notify) {
        if (tvAgreement != null) {
            tvAgreement.setText(notify);
        }
    }
    public void setButton(String button) {
        if (tvYes != null) {
            tvYes.setText(button);
        }
    }
}
