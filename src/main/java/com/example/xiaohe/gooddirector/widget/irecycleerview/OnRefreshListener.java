/*
 * Single no-argument callback; implementers reload the list in onRefresh.
 */
package com.example.xiaohe.gooddirector.widget.irecycleerview;

/**
 * IRecyclerView下拉刷新回调
 */
public interface OnRefreshListener {
    void onRefresh();
}
