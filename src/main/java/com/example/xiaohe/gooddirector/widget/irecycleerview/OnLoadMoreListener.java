/*
 * Single no-argument callback; implementers fetch the next page in onLoadMore.
 */
package com.example.xiaohe.gooddirector.widget.irecycleerview;

/**
 * IRecyclerView滑到底部加载更多回调
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
