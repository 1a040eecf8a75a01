/*
 * Bottom-anchored picker dialog that offers one card-type row and a cancel row. Tapping the card
 * row passes that row's displayed text to an IGetCardType callback and then closes the dialog. The
 * window placement, layout and listeners are all set up in init, which the constructor calls.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.peldedor.bianlixing.R;

public class CardTypeDialog extends Dialog implements View.OnClickListener{
    private TextView tvCancel,tvIDcard;
    private IGetCardType iGetCardType;
    public CardTypeDialog(@NonNull Context context
    ) {
        super(context);
        init(context);
    }

    private void init(final Context context) {

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_card_pick, null);
        setContentView(view);

        //设置dialog 在布局中的位置
        window.setGravity(Gravity.BOTTOM);

        // With BOTTOM gravity, y lifts the dialog 20 pixels above the lower edge of the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        //设置y方向上的偏移位置
        params.y = 20;
        window.setAttributes(params);

        tvCancel = view.findViewById(R.id.tvCancel);
        tvIDcard = view.findViewById(R.id.tvIDcard);
        tvCancel.setOnClickListener(this);
        tvIDcard.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvIDcard:
                if (iGetCardType!=null){
                    // The value sent is whatever text the tvIDcard view shows, so changing its
                    // label changes the value delivered. The dialog dismisses whether or not a
                    // callback is set.
                    iGetCardType.getCardType(((TextView)view).getText().toString());
                }
                dismiss();
                break;
        }
    }

    public void setiGetCardType(IGetCardType iGetCardType) {
        this.iGetCardType = iGetCardType;
    }

    public interface  IGetCardType{
        void getCardType(String cardType);
    }
}
