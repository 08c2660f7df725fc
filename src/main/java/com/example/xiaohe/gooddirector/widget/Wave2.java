/*
 * Draws a text label centred in the view with a white wave rising from the bottom, and the wave's
 * level and horizontal shift follow the fraction given to setPercent. onMeasure sets the size and
 * the text size. onDraw paints the text, clips the canvas to a freshly built wave path, fills it
 * white and paints the text again in blue, so the text changes colour where the wave covers it.
 */
package com.example.xiaohe.gooddirector.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.util.DimentionUtils;

public class Wave2 extends View {

    /**
     * View的宽度
     */
    private int mWidth = 0;

    /**
     * View的高度
     */
    private int mHeight = 0;

    /**
     * 绘制波浪的画笔
     */
    private Paint mPaint;

    private Paint textPaint;

    private Typeface mTypeface;





    private Path path;

    /**
     * At 0 the wave line sits at the bottom edge and at 1 at the top; only setPercent changes it.
     */
    private float currentPercent;

    private int color;

    private String text = "好园长";

    private int textSize;

    public Wave2(Context context) {
        this(context, null);
    }

    public Wave2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Wave2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onMeasure replaces this with a quarter of the width before the paint uses any text size.
        textSize= DimentionUtils.sp2px(getContext(),25);
        init(context, attrs);
    }

    /**
     * 绘制居中的文字
     *
     * @param text 文字内容
     */
    private void drawCenterText(Canvas canvas, Paint paint, String text) {

        Rect r = new Rect(0, 0, mWidth, mHeight);

        //这里我们想让文字显示在矩形的中间,所以在这里做了处理
        int centerY = (int) (r.centerY() - ((paint.getFontMetrics().top) / 2) - ((paint.getFontMetrics().bottom) / 2));

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, r.centerX(), centerY, paint);
    }

    private Path getActionPath(float percent) {
        Path path = new Path();
        // At percent 0 the wave starts one width left of the view with its line at mHeight, and at
        // 1 it starts at x 0 with its line at 0.
        int startX = (int) (-mWidth + mWidth * percent);

        //这里不需要考虑padding
        path.moveTo(startX, mHeight * (1 - percent));
        // The integer division runs before the float conversion. With width 600 each half-wave is
        // 100 wide and the 12 half-waves span 1200, which covers the view for any start between
        // −600 and 0.
        float offset = mWidth / 6;

        float actionHeight = mHeight / 10;

        int wavesize=12;

        // Even segments bow down and odd ones up, since y grows downward, and each bows by half of
        // actionHeight.
        for (int i = 0; i < wavesize; i++) {
            if (i % 2 == 0) {
                path.rQuadTo(offset * 0.5f, actionHeight, offset, 0);
            } else {
                path.rQuadTo(offset * 0.5f, -actionHeight, offset, 0);
            }
        }
        // The path drops to the bottom at the wave's right end and runs back along the bottom, so
        // close() encloses the area under the wave.
        path.lineTo(mWidth * 2 + startX, mHeight);
        path.lineTo(startX, mHeight);
        path.close();
        return path;

    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Wave);
        // textColor is the colour of the text outside the wave; text, when set, replaces the
        // default text.
        color=typedArray.getColor(R.styleable.Wave_android_textColor, Color.rgb(41, 163, 254));
        String attrText = typedArray.getString(R.styleable.Wave_android_text);
        if (attrText != null) {
            text = attrText;
        }
        typedArray.recycle();

        // These read 0 in the constructor because no measure has run yet.
        this.mHeight = getMeasuredHeight();
        this.mWidth = getMeasuredWidth();


        mTypeface = Typeface.createFromAsset(context.getAssets(), "FZZCHJW.TTF");
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);

        mPaint.setDither(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(41, 163, 254));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);


        path = new Path();

        ValueAnimator waveAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        waveAnimator.setDuration(1000);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setRepeatMode(ValueAnimator.RESTART);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        textPaint.setColor(color);
        textPaint.setTypeface(mTypeface);
        drawCenterText(canvas, textPaint, text);

        textPaint.setColor(Color.rgb(41, 163, 254));




        path = getActionPath(currentPercent);
        // Clipping before the second text pass keeps the blue text inside the wave, while the
        // first pass stays visible above it.
        canvas.clipPath(path);
        canvas.drawPath(path, mPaint);

        //怎么让文字出现在波浪之上
        mPaint.setXfermode(null);

        drawCenterText(canvas, textPaint, text);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // Only EXACTLY specs update the size; any other mode keeps the earlier size, which is 0 on
        // the first pass.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        }

        setMeasuredDimension(mWidth, mHeight);
        // A view 400 px wide gets 100 px text.
        textSize = mWidth / 4;
        textPaint.setTextSize(textSize);
    }




    /**
     * 设置波浪所占高度的百分比
     *
     * @param percent 高度的百分比
     */
    public void setPercent(float percent) {
        this.currentPercent = percent;
        invalidate();
    }

}
