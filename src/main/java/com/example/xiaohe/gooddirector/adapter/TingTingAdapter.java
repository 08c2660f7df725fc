/*
 * Lists audio tracks in a RecyclerView framed by a header at position 0 and a footer at the end,
 * so the count is always two more than the number of tracks. Track rows at positions 1 to size map
 * to mItems index position minus 1. The row whose index equals currentPosition is shown as
 * playing, and setPosition moves that mark and rebinds. The header is whatever View setHeadView
 * supplied, wrapped in an EmptyViewHolder, and the footer goes to the inherited dealWithFooter.
 */
package com.example.xiaohe.gooddirector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.MusicModel;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.widget.EmptyViewHolder;
import com.example.xiaohe.gooddirector.widget.FootViewHolder;

/**
 * "听听"适配器
 */

public class TingTingAdapter extends BaseRecyclerAdapter<MusicModel> {

    /**
     * Index in mItems of the track that is marked as playing.
     */
    private int currentPosition;
    private View headView; // 顶部View

    public TingTingAdapter(Context context, int currentPosition) {
        super(context);
        this.currentPosition = currentPosition;
    }

    @Override
    public int getItemCount() {
        // Example: 3 tracks give 5 rows, with the header at 0, the tracks at 1 to 3 and the footer
        // at 4.
        return mItems.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header only once a head view has been set. The last position is the footer
        // (1), and the positions in between are tracks (2).
        if (position == 0 && headView != null)
            return 0;
        else if (position + 1 == getItemCount()) {
            return 1;
        } else if (position > 0 && position < getItemCount() - 1) {
            return 2;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        if (viewholder instanceof TingTingHolder) {
            final TingTingHolder holder = (TingTingHolder) viewholder;
            // Shifts past the header, so adapter position 2 reads mItems index 1.
            final int pos = position == 0 ? position : position - 1;
            final MusicModel bean = mItems.get(pos);

            holder.tv_name.setText(bean.getDisplay_author_name());
            holder.tv_title.setText(bean.getTitle());

            // Compares the list index, not the adapter position, so with currentPosition 0 the
            // first track, at position 1, is highlighted.
            if (currentPosition == position - 1) {
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_ff9700));
                holder.iv_playing.setVisibility(View.VISIBLE);
            } else {
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                holder.iv_playing.setVisibility(View.GONE);
            }
            holder.tv_play_count.setText(bean.getFake_count_reader());
            holder.tv_long.setText(XhDateUtil.getMinuteBySecond(bean.getSeconds(), true));

            holder.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the adapter position, which includes the header
                    // offset, rather than the list index.
                    itemClickListener.onItemClick(holder.ll_container, bean, position, 0);
                }
            });
        } else {
            dealWithFooter(viewholder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Type 0 is produced only while headView is non-null, so the stored view is wrapped
            // directly instead of being inflated.
            return new EmptyViewHolder(headView);
        } else if (viewType == 1) {//底部加载布局
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false);
            return new FootViewHolder(footerView);
        } else if (viewType == 2) {//列表布局
            View tingTingLayout = LayoutInflater.from(mContext).inflate(R.layout.item_tingting, parent, false);
            return new TingTingHolder(tingTingLayout);
        }
        return null;
    }

    /**
     * Only stores the view; no change notification is sent.
     */
    public void setHeadView(View headView) {
        this.headView = headView;
    }

    class TingTingHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_name;
        private TextView tv_play_count;
        private TextView tv_long;
        private ImageView iv_playing;
        private LinearLayout ll_container;

        public TingTingHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_play_count = (TextView) itemView.findViewById(R.id.tv_play_count);
            tv_long = (TextView) itemView.findViewById(R.id.tv_long);
            iv_playing = (ImageView) itemView.findViewById(R.id.iv_playing);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }

    /**
     * Moves the playing mark and rebinds every row, so both the old and the new playing row
     * update.
     */
    public void setPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }
}
