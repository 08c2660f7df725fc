package com.example.xiaohe.gooddirector.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;

/**
 * 列表底部“加载中/-End-”行，布局为item_foot
 */
public class FootViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    public TextView tv_state;

    public FootViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        tv_state = (TextView) itemView.findViewById(R.id.tv_state);
    }
}
