// Stand-in for TextBannerView: cycles its lines one at a time, sliding up, and reports the clicked line.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class TextBannerView extends ViewFlipper {
    private static final int INTERVAL = 3000, ANIM_DURATION = 500;
    private final List<String> datas = new ArrayList<>();
    private ITextBannerItemClickListener listener;

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flip interval and slide time are fixed here and the view's own XML attributes are
        // never read, unlike TextBannerView, which takes them from its attributes.
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(ANIM_DURATION);
        return a;
    }

    public void setDatas(List<String> lines) {
        stopFlipping();
        removeAllViews();
        datas.clear();
        if (lines != null) {
            datas.addAll(lines);
        }
        for (int i = 0; i < datas.size(); i++) {
            final int position = i;
            TextView t = new TextView(getContext());
            t.setText(datas.get(i));
            t.setSingleLine(true);
            t.setEllipsize(TextUtils.TruncateAt.END);
            t.setGravity(Gravity.CENTER_VERTICAL);
            t.setTextColor(0xFF333333);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            t.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(datas.get(position), position);
                }
            });
            addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        startViewAnimator();
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        this.listener = listener;
    }

    /** Cycling only makes sense with more than one line. */
    public void startViewAnimator() {
        if (datas.size() > 1 && !isFlipping()) {
            startFlipping();
        }
    }

    public void stopViewAnimator() {
        stopFlipping();
    }
}
