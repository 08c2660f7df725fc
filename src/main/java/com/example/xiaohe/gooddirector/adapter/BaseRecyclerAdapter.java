/*
 * Holds the shared list state for the RecyclerView adapters in this package. The item list is
 * created empty in the constructor, and each mutator changes the list and then sends the matching
 * RecyclerView notify call. The click listener and the noMore flag are stored here for subclasses
 * to use when they bind rows. dealWithFooter draws the shared footer row from the list size and
 * noMore.
 */
package com.example.xiaohe.gooddirector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.widget.FootViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read only by dealWithFooter. Changing it through setNoMore sends no notify call, so the
     * footer changes only when it is bound again.
     */
    protected boolean noMore;
    protected Context mContext;
    protected List<T> mItems;
    protected RecyclerViewItemClickListener itemClickListener;
    public LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mItems = new ArrayList<>();
    }

    public T getItem(int index) {
        return mItems.get(index);
    }

    public void setItemClickListener(RecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the backing list itself, so a change made through it reaches RecyclerView only after
     * a notify call.
     */
    public List<T> getList() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        // Subclasses that add a footer row override this count.
        return mItems == null ? 0 : mItems.size();
    }

    public void getView(int position, RecyclerView.ViewHolder holder, int viewType, T t) {}

    public void addItem(T item) {
        if (item != null) {
            // The notify call comes after the add, so size minus 1 is the new item's index. For
            // example, adding to 4 items reports an insert at 4.
            mItems.add(mItems.size(), item);
            notifyItemInserted(mItems.size() - 1);
        }
    }

    public void addItems(List<T> items) {
        if (items != null) {
            mItems.addAll(items);
            // The whole list is refreshed, because the appended range is not reported separately.
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        // An index out of range throws from the list before any notify call is made.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public void updateItem(T item, int position) {
        if (item != null) {
            mItems.set(position, item);
            notifyItemChanged(position);
        }
    }

    /**
     * A null list is ignored and the current items stay. Otherwise every item is replaced by the
     * new list.
     */
    public void updateItems(List<T> items) {
        if (items != null) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public boolean containsAll(List<T> items) {
        return mItems.containsAll(items);
    }

    /**
     * There are three footer states. With items and noMore set, it shows the end text and hides
     * the spinner. With items and noMore unset, it shows the spinner and the loading text. With no
     * items, it hides the spinner and clears the text.
     */
    public void dealWithFooter(RecyclerView.ViewHolder holder) {
        if (holder instanceof FootViewHolder) {
            if (mItems.size() > 0) {
                if (noMore) {
                    ((FootViewHolder) holder).progressBar.setVisibility(View.GONE);
                    ((FootViewHolder) holder).tv_state.setText("-End-");
                    ((FootViewHolder) holder).tv_state.setTextColor(mContext.getResources().getColor(R.color.color_e0e0e0));
                } else {
                    ((FootViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((FootViewHolder) holder).tv_state.setText("加载中...");
                    ((FootViewHolder) holder).tv_state.setTextColor(mContext.getResources().getColor(R.color.color_8c8c8c));
                }
            } else {//数据为空
                ((FootViewHolder) holder).progressBar.setVisibility(View.GONE);
                ((FootViewHolder) holder).tv_state.setText("");
            }
        }
    }

    /**
     * Call notifyDataSetChanged or rebind the footer afterwards so the new state is shown.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }
}
