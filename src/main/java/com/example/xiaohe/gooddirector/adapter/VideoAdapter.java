/*
 * Binds a list of VideoContent items into rows of item_video_list and marks one row, the one at
 * currentPosition, as the playing row. That row gets the color_ff9700 title color and a visible
 * iv_playing icon, and every other row gets color_333333 with the icon hidden. The item list and
 * context come from BaseRecyclerAdapter as mItems and mContext. A tap on a row is passed to the
 * inherited itemClickListener with the row's item and position. setCurrentPosition moves the
 * highlight and rebinds every row.
 */
package com.example.xiaohe.gooddirector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.VideoContent;
import com.example.xiaohe.gooddirector.util.XhDateUtil;

public class VideoAdapter extends BaseRecyclerAdapter<VideoContent> {

    /**
     * Adapter index of the highlighted row. A value outside 0 to count minus 1, such as -1,
     * matches no position, so no row is highlighted.
     */
    private int currentPosition;

    public VideoAdapter(Context mContext, int currentPosition) {
        super(mContext);
        this.currentPosition = currentPosition;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            final VideoContent mInfo = mItems.get(position);

            // Both branches set the color and the visibility because a recycled holder keeps
            // whatever the previous row left on it. If one branch were dropped, stale highlights
            // would show on scrolled rows.
            if (currentPosition == position){
                ((VideoViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(R.color.color_ff9700));
                ((VideoViewHolder) holder).iv_playing.setVisibility(View.VISIBLE);
            }else {
                ((VideoViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                ((VideoViewHolder) holder).iv_playing.setVisibility(View.GONE);
            }

            ((VideoViewHolder) holder).tv_title.setText(mInfo.getTitle());
            ((VideoViewHolder) holder).tv_name.setText(mInfo.getAuthor_name());
            // The duration is parsed as a float and cut to whole seconds, so "125.7" gives 125. An
            // empty or null duration clears tv_long, so a recycled row shows no earlier video's
            // length. A non-numeric one throws NumberFormatException.
            if (!TextUtils.isEmpty(mInfo.getDuration())) {
                ((VideoViewHolder) holder).tv_long.setText(XhDateUtil.getMinuteBySecond((int) Float.parseFloat(mInfo.getDuration()), true));
            } else {
                ((VideoViewHolder) holder).tv_long.setText("");
            }

            ((VideoViewHolder) holder).ll_container.setOnClickListener(new View.OnClickListener() {
                // A new listener is made on each bind, so it carries this row's item and bind-time
                // position rather than those of an earlier row that used the same holder.
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(((VideoViewHolder) holder).ll_container, mInfo, position, 0);
                }
            });


        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_list, parent, false));
    }

    /**
     * Looks up the row's child views once per inflated row so that binding does not search the
     * view tree again.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_playing;
        private TextView tv_title;
        private TextView tv_name;
        private TextView tv_long;
        private LinearLayout ll_container;

        public VideoViewHolder(View itemView) {
            super(itemView);

            iv_playing = (ImageView) itemView.findViewById(R.id.iv_playing);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_long = (TextView) itemView.findViewById(R.id.tv_long);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so both the old and the new highlighted rows are
     * redrawn. Changing the field alone would leave the old row orange until it happened to be
     * rebound.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();

    }
}
