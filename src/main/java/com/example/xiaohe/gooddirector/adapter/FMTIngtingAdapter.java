/*
 * Shows a list of audio tracks followed by a loading footer. Here the footer is type 0 and a track
 * is type 1. getItemCount adds the footer slot only when there is at least one track, so an empty
 * list shows no rows at all. onBindViewHolder fills a track row with its author, title, count and
 * duration, and sends the footer to dealWithFooter.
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
import com.example.xiaohe.gooddirector.widget.FootViewHolder;

public class FMTIngtingAdapter extends BaseRecyclerAdapter<MusicModel> {
    public FMTIngtingAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 tracks the count is 3, so position 2 gets type 0 (footer) and positions 0 and 1
        // get type 1.
        return (position + 1) == getItemCount() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Zero tracks give zero rows. Otherwise the count is the number of tracks plus one footer.
        return mItems.size() == 0 ? 0 : mItems.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FMTingTingHolder) {
            final MusicModel bean = mItems.get(position);
            ((FMTingTingHolder) holder).tv_name.setText(bean.getDisplay_author_name());
            ((FMTingTingHolder) holder).tv_title.setText(bean.getTitle());
            ((FMTingTingHolder) holder).tv_play_count.setText(bean.getFake_count_reader());
            ((FMTingTingHolder) holder).tv_long.setText(XhDateUtil.getMinuteBySecond(bean.getSeconds(), true));
            ((FMTingTingHolder) holder).ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position from bind time. itemClickListener must not be null when
                    // a row is clicked.
                    itemClickListener.onItemClick(((FMTingTingHolder) holder).ll_container, bean, position, 0);
                }
            });
        } else {
            dealWithFooter(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These type values follow getItemViewType, where 0 is the footer and 1 is a track.
        if (viewType == 0) {
            return new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false));
        } else if (viewType == 1) {
            return new FMTingTingHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tingting, parent, false));
        }
        return null;
    }

    private class FMTingTingHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_name, tv_play_count, tv_long;
        private ImageView iv_playing;
        private LinearLayout ll_container;

        public FMTingTingHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_play_count = (TextView) itemView.findViewById(R.id.tv_play_count);
            tv_long = (TextView) itemView.findViewById(R.id.tv_long);
            iv_playing = (ImageView) itemView.findViewById(R.id.iv_playing);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }
}
