package com.example.xiaohe.gooddirector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.example.xiaohe.gooddirector.listener.OnMyScrollLinstener;

/**
 * 可监听滚动距离的ScrollView
 */
public class MyScrollView extends ScrollView {
    private OnMyScrollLinstener onMyScrollLinstener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMyScrollListener(OnMyScrollLinstener onMyScrollLinstener) {
        this.onMyScrollLinstener = onMyScrollLinstener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onMyScrollLinstener != null) {
            onMyScrollLinstener.onScroll(t);
        }
    }
}
