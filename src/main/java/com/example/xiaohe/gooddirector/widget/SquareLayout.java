/*
 * Lays out its children in a square whose side is the smaller of the width and height the parent
 * offers. onMeasure first takes its own size from the parent's specs. It then passes one EXACTLY
 * spec of the chosen side as both width and height to the RelativeLayout measuring, so the final
 * size is square.
 */
package com.example.xiaohe.gooddirector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout  {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
     * 以宽高中较小的一边作为正方形的边长
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 gives the spec's size for AT_MOST or EXACTLY and 0
        // for UNSPECIFIED, so a zero here marks an unbounded side.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();

        int childMeasureSpec;

        // When one side is 0 the other is used alone: width 300 and height 0 give a 300 by 300
        // square.
        if (childWidthSize == 0)
        {
            childMeasureSpec = View.MeasureSpec.makeMeasureSpec(childHeightSize,
                    View.MeasureSpec.EXACTLY);
        } else if (childHeightSize == 0)
        {
            childMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize,
                    View.MeasureSpec.EXACTLY);

        } else if (childWidthSize > 0 && childHeightSize > 0)
        {
            // With both sides positive the smaller wins, so 400 wide by 250 high gives a side of
            // 250.
            if (childWidthSize <= childHeightSize)
            {
                childMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize,
                        View.MeasureSpec.EXACTLY);
            } else
            {
                childMeasureSpec = View.MeasureSpec.makeMeasureSpec(childHeightSize,
                        View.MeasureSpec.EXACTLY);
            }
        } else
        {
            // use default
            childMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize,
                    View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(childMeasureSpec, childMeasureSpec);
    }
}
