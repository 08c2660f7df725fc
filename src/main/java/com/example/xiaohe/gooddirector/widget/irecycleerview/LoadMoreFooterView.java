/*
 * Renders the list's bottom load-more row as a centered horizontal pair of a small spinner and a
 * text label, switched by setStatus. The status set last is kept, and canLoadMore reports true
 * only while it is GONE, so LOADING and THE_END both hold back another page.
 */
package com.example.xiaohe.gooddirector.widget.irecycleerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;

/**
 * IRecyclerView底部“加载更多”视图。GONE时不显示任何内容（高度为0）。
 */
public class LoadMoreFooterView extends LinearLayout {

    public enum Status {
        GONE, LOADING, THE_END
    }

    private Status status;
    private ProgressBar progressBar;
    private TextView tv_state;

    public LoadMoreFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Ten density-independent pixels converted to device pixels, e.g. 10 × 2.0 = 20 on a
        // density of 2.0; the cast drops any fraction.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        tv_state = new TextView(context);
        tv_state.setPadding(padding, padding, 0, padding);
        addView(tv_state);
        // Each new footer starts idle with both children hidden, so canLoadMore is true at first.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.status = status;
        // A null status throws NullPointerException here, after the field has already been set.
        switch (status) {
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText("加载中...");
                tv_state.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                break;
            case THE_END:
                progressBar.setVisibility(View.GONE);
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText("-End-");
                tv_state.setTextColor(getResources().getColor(R.color.color_e0e0e0));
                break;
            default:
                progressBar.setVisibility(View.GONE);
                tv_state.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 空闲时才可以加载下一页
     */
    public boolean canLoadMore() {
        return status == Status.GONE;
    }
}
