package com.example.xiaohe.gooddirector.listener;

import android.view.View;

/**
 * 回收适配器点击监听
 */

public interface RecyclerViewItemClickListener<T> {

    /**
     * viewType is the clicked View itself; the int type is a separate argument.
     */
    void onItemClick(View viewType, T data, int position, int type);

}
