package com.example.xiaohe.gooddirector.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 只包住一个视图的ViewHolder（列表头部用）
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
