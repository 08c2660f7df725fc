/*
 * Callback that reports a vertical scroll offset as an int.
 */
package com.example.xiaohe.gooddirector.listener;

/**
 * 自定义滚动接口
 */

public interface OnMyScrollLinstener {
    void onScroll(int scrollY);
}
