/*
 * Builds a non-cancelable full-screen consent dialog whose body text carries two tappable titles,
 * each opening NeatWebActivity with its own title and page address extras. The two buttons report
 * only their view ids to a caller-supplied MyDialogClickListener. The constructor inflates the
 * layout and wires the spans and buttons in one pass, so the label, content and title setters act
 * on the views it found. The dialog never dismisses itself; the listener decides what each button
 * does.
 */
package cn.peldedor.bianlixing.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.ui.blx_web.NeatWebActivity;

import java.lang.ref.WeakReference;

public class AgreementDialog extends Dialog {
    private TextView tvAgreement,tvNo,tvYes,title;
    /**
     * Held weakly; every span callback and color lookup reads it through get() at the moment of
     * use.
     */
    private WeakReference<Context> mContext;
    private MyDialogClickListener myDialogClickListener;

    public MyDialogClickListener getMyDialogClickListener() {
        return myDialogClickListener;
    }

    public void setMyDialogClickListener(MyDialogClickListener myDialogClickListener) {
        this.myDialogClickListener = myDialogClickListener;
    }

    public void setLeftText(String text){
        if (tvNo!=null){
            tvNo.setText(text);
        }
    }
    public void setRightText(String text){
        if (tvYes!=null){
            tvYes.setText(text);
        }
    }

    public AgreementDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        mContext = new WeakReference<>(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(view, mLayoutParams);
        tvAgreement = view.findViewById(R.id.tvAgreement);
        tvNo = view.findViewById(R.id.tvNo);
        tvYes = view.findViewById(R.id.tvYes);
        title = view.findViewById(R.id.title);

        // The agreement_new string must contain both bracketed titles: lastIndexOf returns -1 when
        // one is missing, and setSpan would then get a negative start. Because lastIndexOf finds
        // the final occurrence, only that copy of each title becomes a link.
        String def =mContext.get().getString(R.string.agreement_new);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(def);
        int yhxy = def.lastIndexOf("《服务协议》");
        int yszc=def.lastIndexOf("《隐私政策》");
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Both spans start the same web screen and differ only in their title and url
                // extras; each sets the from extra to splash.
                Intent intent = new Intent(mContext.get(), NeatWebActivity.class);
                intent.putExtra("from", "splash");
                intent.putExtra("title", "服务协议");
                intent.putExtra("url", "http://privacy.app.example/agreement.html");
                mContext.get().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding the draw state applies the link color and turns off the default
                // underline.
                super.updateDrawState(ds);
                ds.setColor(mContext.get().getResources().getColor(R.color.color_079CFB));  //文字颜色
                ds.setUnderlineText(false);  //无下划线
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext.get(), NeatWebActivity.class);
                intent.putExtra("url", "http://privacy.app.example/privacy.html");
                intent.putExtra("title", "隐私政策");
                intent.putExtra("from", "splash");
                mContext.get().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.get().getResources().getColor(R.color.color_079CFB));  //文字颜色
                ds.setUnderlineText(false);  //无下划线
            }
        };


        // The end index is the start plus the marker length; for example, a marker found at 10
        // that is six characters long spans 10 to 16.
        spannableStringBuilder.setSpan(agreementSpan, yhxy, yhxy + "《服务协议》".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(privacySpan, yszc, yszc + "《隐私政策》".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        // Without LinkMovementMethod the TextView would still draw the spans but would ignore taps
        // on them.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHintTextColor(mContext.get().getResources().getColor(android.R.color.transparent));
        tvAgreement.setText(spannableStringBuilder);

        // Both buttons forward only their view id, so the listener tells them apart by comparing
        // it with R.id.tvNo and R.id.tvYes.
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogClickListener!=null){
                    myDialogClickListener.clickOnView(v.getId());
                }

            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogClickListener!=null){
                    myDialogClickListener.clickOnView(v.getId());
                }
            }
        });
        // Back presses and outside touches are both blocked, so the dialog closes only when code
        // reacting to the buttons closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the spanned text with a plain string, so the two clickable titles are gone after
     * this call.
     */
    public void setContent(String content){
        if (tvAgreement!=null){
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            tvAgreement.setHintTextColor(mContext.get().getResources().getColor(android.R.color.transparent));
            tvAgreement.setText(content);
        }
    }
    public void showTitle(boolean show){
        if (title != null){
            title.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }
}
