/*
 * Custom view that paints a single filled dot, 6 dp in radius, at the middle of its measured area.
 * onMeasure records the center point that onDraw later uses. setBackgroundColorRes recolors the
 * paint and asks for a redraw.
 */
package cn.peldedor.bianlixing.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView2 extends View {
    /** 圆形画笔对象 */
    private Paint mCircleLinePaint;
    private int cX;
    private int cY;
    private Context mContext;
    private int circleRaidus;
    private   int roundWidth;

    public CircleView2(Context context) {
        super(context);
        init(context);

    }



    public CircleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mContext = context;
        mCircleLinePaint = new Paint();
        mCircleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleLinePaint.setStrokeWidth(dip2px(mContext, 6));//宽度
        mCircleLinePaint.setStyle(Paint.Style.FILL); //设置样式为填充
        mCircleLinePaint.setAntiAlias(true); //设置抗锯齿为true
        mCircleLinePaint.setDither(true);//防抖动
        // Radius in pixels; at density 3 this is 6 * 3 + 0.5 = 18.5, which truncates to 18.
        circleRaidus = dip2px(mContext, 6);

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; at
        // density 2.75, 16.5 + 0.5 gives 17 rather than 16.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircleLine(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 正中间坐标
        cX = MeasureSpec.getSize(widthMeasureSpec) / 2;
        // cX and cY are half the spec sizes; for example, a 100 by 60 px spec centers the dot at
        // (50, 30).
        cY = MeasureSpec.getSize(heightMeasureSpec) / 2;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void drawCircleLine(Canvas canvas) {
        canvas.drawCircle(cX, cY, circleRaidus,mCircleLinePaint);
    }

    /**
     * Despite the name, this changes the dot's paint color, not the view background; until it is
     * called, the paint uses Paint's default black.
     */
    public void setBackgroundColorRes(int resId) {
        int color = getContext().getResources().getColor(resId);
        mCircleLinePaint.setColor(color);
        invalidate();
    }
}
