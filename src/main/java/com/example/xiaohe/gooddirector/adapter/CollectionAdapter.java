/*
 * Shows the user's collected articles with a footer row at the end, using the same row layout as
 * the article list. getItemCount adds one slot, getItemViewType marks the last position as type 1
 * (footer) and the rest as type 2. onCreateViewHolder inflates the footer or the article layout
 * for those types. onBindViewHolder fills article rows and passes footer rows to dealWithFooter,
 * whose text depends on the base noMore flag.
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

import com.bumptech.glide.Glide;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.ArticleContent;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.widget.FootViewHolder;

public class CollectionAdapter extends BaseRecyclerAdapter<ArticleContent> {
    public CollectionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 2 items the count is 3, so position 2 is the footer and positions 0
        // and 1 are articles.
        return (position + 1) == getItemCount() ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // The footer slot is counted even with no items, so an empty list shows a single blank
        // footer.
        return mItems.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CollectionViewHolder) {
            // Footer holders take the else branch, so position here is a valid index into mItems.
            final ArticleContent entity = mItems.get(position);
            ((CollectionViewHolder) holder).tv_title.setText(entity.getTitle());
            ((CollectionViewHolder) holder).tv_read_count.setText(entity.getFake_count_reader() + "阅读");
            // An empty created value is skipped, and the time view keeps whatever text it already
            // had.
            if (!TextUtils.isEmpty(entity.getCreated())) {
                ((CollectionViewHolder) holder).tv_create_time.setText(XhDateUtil.getActivityDuringTime(entity.getCreated()));
            }
            // Loads the cover image with the placeholder and a 20% size thumbnail first, then
            // cross-fades to the full image.
            Glide.with(mContext)
                    .load(entity.getCover_image_path())
                    .thumbnail(0.2f)
                    .placeholder(R.mipmap.place_home)
                    .crossFade()
                    .into(((CollectionViewHolder) holder).iv_image);
            ((CollectionViewHolder) holder).ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, not the holder's current adapter
                    // position. The listener must be set before any click.
                    itemClickListener.onItemClick(((CollectionViewHolder) holder).ll_container, entity, position, 0);
                }
            });
        } else {
            dealWithFooter(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the footer and type 2 is an article. No other type is produced by
        // getItemViewType.
        if (viewType == 1) {
            return new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false));
        } else if (viewType == 2) {
            return new CollectionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_page, parent, false));
        }
        return null;
    }

    private class CollectionViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_read_count, tv_create_time;
        private ImageView iv_image;
        private LinearLayout ll_container;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_read_count = (TextView) itemView.findViewById(R.id.tv_read_count);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }
}
