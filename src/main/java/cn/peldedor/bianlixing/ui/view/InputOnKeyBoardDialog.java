/*
 * Bottom-docked text input bar that rises with the soft keyboard and hands non-empty text to a
 * MyOnItemClickListener. The String constructor chains to the theme constructor, then inflates one
 * of two layouts, makes the window full width with a dimmed background, and wires the send view.
 * show gives the input focus before displaying the dialog. dismiss hides the keyboard first, while
 * the input's window token is still valid.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.MyOnItemClickListener;
import cn.peldedor.bianlixing.utils.ToastUtils;

/**
 * 跟随键盘输入
 */
public class InputOnKeyBoardDialog extends Dialog {
     private EditText etInput;
     private TextView tvSend;
     private MyOnItemClickListener<String> myOnItemClickListener;
     private Context context;

     public void setMyOnItemClickListener(MyOnItemClickListener<String> myOnItemClickListener){
         this.myOnItemClickListener = myOnItemClickListener;
     }

    /**
     * Only type "a" selects dialog_input_on_keyboard; any other value, including null, uses the
     * second layout, so both layouts need the etInput and tvSend ids.
     */
    public InputOnKeyBoardDialog(@NonNull Context context,String type) {
        this(context, R.style.inputDialog);
        this.context = context;
        // Called before setContentView, because window features have to be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view;
        if ("a".equals(type)){
            view = View.inflate(context, R.layout.dialog_input_on_keyboard, null);
        }else {
            view = View.inflate(context, R.layout.dialog_input_on_keyboard2, null);
        }
        setContentView(view);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置弹出位置
        params.gravity = Gravity.BOTTOM;
        // 背景透明度
        params.alpha=1.0f;

        //背景模糊程度
        params.dimAmount = 0.5f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // FLAG_DIM_BEHIND is what makes dimAmount 0.5 take effect, darkening the screen behind the
        // dialog by half.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        etInput = view.findViewById(R.id.etInput);
        tvSend = view.findViewById(R.id.tvSend);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing at all, not even the empty-text toast.
                if (myOnItemClickListener!=null&&etInput!=null){
                    if (TextUtils.isEmpty(etInput.getText().toString())){
                        ToastUtils.show("内容不能为空");
                        return;
                    }
                    myOnItemClickListener.onItemClick(etInput.getText().toString());
                    // Clearing the field after delivery lets the same bar send another message
                    // without being reopened.
                    etInput.getText().clear();

                }
            }
        });
    }

    @Override
    public void dismiss() {
        hideSoftkeyboard();
        super.dismiss();
    }

    /**
     * Used directly, this constructor inflates nothing and leaves etInput and tvSend null; show
     * then takes the showSoftInput branch.
     */
    public InputOnKeyBoardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void hideSoftkeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (etInput != null) {
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is nothing for the keyboard to attach to, so the request is
        // skipped.
        if (getCurrentFocus() != null) {
            if (imm != null) {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        }
    }
    @Override
    public void show() {
        if (etInput != null) {
            //请求焦点并弹出键盘
            etInput.setFocusable(true);
            etInput.setFocusableInTouchMode(true);
            etInput.requestFocus();
            // A second requestFocus is posted to run later on the view's queue, because the first
            // one happens before super.show attaches the window.
            etInput.post(new Runnable(){
                @Override
                public void run() {
                    etInput.requestFocus();
                }
            });
        }else {
            showSoftInput();
        }
        super.show();
    }
}
