/*
 * Generic item-click callback passing the view, item, position and type.
 */
package com.example.xiaohe.gooddirector.listener;

import android.view.View;

/**
 * 回收适配器点击监听
 */

public interface RecyclerViewItemClickListener<T> {

    void onItemClick(View view, T data, int position, int type);

}
