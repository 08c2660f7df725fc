/*
 * Generic long-press callback passing the view, item and its position.
 */
package com.example.xiaohe.gooddirector.listener;

import android.view.View;

/**
 * 回收items长按监听
 */
public interface RecyclerViewItemLongClickListener<T> {

    void OnItemLongClick(View v, T data, int position);
}
