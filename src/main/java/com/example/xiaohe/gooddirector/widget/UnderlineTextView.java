/*
 * Paints a solid bar of a set colour and height along the bottom edge of a text view and keeps the
 * text clear of it. The two-argument constructor reads the bar's size from attributes. setPadding
 * reserves that many pixels under the text, and onDraw fills the strip after the text is drawn.
 */
package com.example.xiaohe.gooddirector.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.example.xiaohe.gooddirector.R;

public class UnderlineTextView extends AppCompatTextView {

    private final Paint paint = new Paint();

    private int underLineColor;

    private int underlineHeight = 0;

    public UnderlineTextView(Context context) {
        this(context, null);
    }


    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.UnderlineTextView);
        // The bar colour defaults to the text's default colour, and its height to 2dp, which is
        // 4 px at density 2.
        underLineColor=ta.getColor(R.styleable.UnderlineTextView_underlineColor,getTextColors().getDefaultColor());

        float defaultUnderlineHeight= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2,getResources().getDisplayMetrics());
        underlineHeight=(int)ta.getDimension(R.styleable.UnderlineTextView_underlineHeight,defaultUnderlineHeight);
        ta.recycle();
        // The inflated padding does not hold the bar yet; setting it again adds the bar once.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

    }

    /**
     * Called directly, this constructor reads no attributes, so the bar keeps height 0 and colour
     * 0.
     */
    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(underLineColor);
        // The bar spans the full width and the last underlineHeight pixels of the view, which the
        // bottom padding keeps free of text.
        canvas.drawRect(0, getHeight() - underlineHeight, getWidth(), getHeight(), paint);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Callers pass the bottom padding without the bar. getPaddingBottom already includes the
        // bar, so passing that value back adds the bar a second time.
        bottom += underlineHeight;
        super.setPadding(left, top, right, bottom);
    }



}
