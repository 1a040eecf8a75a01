/*
 * A password entry dialog with a show/hide icon, a clear icon, and cancel and confirm buttons.
 * Confirm passes the current text to the TypePwdDialogListener without closing the dialog, so the
 * caller decides whether to dismiss. The caller can use clearText to empty the field and restore
 * masked input. The clear icon follows the field's contents, shown while it holds text and hidden
 * when it is empty.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.R;

/**
 * 输入密码的对话框
 */

public class TypePwdDialog extends Dialog {
    private EditText etOldPwd;
    private ImageView ivOldPwdSee;
    private ImageView ivOldPwdClear;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TypePwdDialogListener listener;

    public TypePwdDialogListener getListener() {
        return listener;
    }

    public void setListener(TypePwdDialogListener listener) {
        this.listener = listener;
    }

    public TypePwdDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        // The inflated layout is attached with addContentView at full width and height, as in the
        // other dialogs using CustomProgressDialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_type_pwd, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        etOldPwd = view.findViewById(R.id.etOldPwd);
        ivOldPwdSee = view.findViewById(R.id.ivOldPwdSee);
        ivOldPwdClear = view.findViewById(R.id.ivOldPwdClear);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvConfirm = view.findViewById(R.id.tvConfirm);
        addContentView(view, params);
        // Runs after every edit, including setText("") from the clear icon or clearText, so the
        // clear icon hides whenever the field empties.
        etOldPwd.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivOldPwdClear != null) {
                    ivOldPwdClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        ivOldPwdSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etOldPwd != null) {
                    // Toggles only while text is present. Each tap switches the text field's
                    // variation between TYPE_TEXT_VARIATION_VISIBLE_PASSWORD and
                    // TYPE_TEXT_VARIATION_PASSWORD, with masking changed to match.
                    if (etOldPwd.getText().length() > 0) {
                        // Keeps only the variation bits of the input type. For example,
                        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD masks down to
                        // TYPE_TEXT_VARIATION_PASSWORD, so the comparisons ignore the class and
                        // any flags.
                        int inputType = etOldPwd.getInputType() & InputType.TYPE_MASK_VARIATION;
                        // The new type is rebuilt from TYPE_CLASS_TEXT plus one variation, so any
                        // other flags the field carried are dropped.
                        etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                        // The masked state uses PasswordTransformationMethod. The visible state
                        // uses HideReturnsTransformationMethod, which shows the characters as
                        // typed.
                        etOldPwd.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                        if (etOldPwd.getText().toString().length() > 0) {
                            // Puts the cursor back at the end of the text after the switch.
                            etOldPwd.setSelection(etOldPwd.getText().toString().length());
                        }
                    }
                }
            }
        });

        // Emptying the field also hides this icon through the text watcher.
        ivOldPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etOldPwd.setText("");
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Sends the raw text, which may be empty, because no validation happens here. The dialog
        // stays open.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.getString(etOldPwd.getText().toString());
                }
            }
        });

        // Back closes the dialog, but a touch outside does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns an empty string when the field is missing from the layout.
     */
    public String getInput() {
        return etOldPwd != null ? etOldPwd.getText().toString() : "";
    }

    /**
     * Empties the field and forces masked password input again, so the next entry starts hidden
     * whatever state the show/hide icon left it in.
     */
    public void clearText() {
        if (etOldPwd != null) {
            etOldPwd.setText("");
        }
        etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Receives the typed text each time confirm is tapped, so it can be called more than once per
     * showing.
     */
    public interface TypePwdDialogListener {
        void getString(String mString);
    }
}
