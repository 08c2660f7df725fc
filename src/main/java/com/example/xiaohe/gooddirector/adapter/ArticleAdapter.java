/*
 * Shows a list of articles in a RecyclerView, with one extra footer row after the last article.
 * getItemCount and getItemViewType together make the last position the footer (type 1) and every
 * other position an article row (type 2). onCreateViewHolder builds the matching holder for each
 * type. onBindViewHolder fills an article row from the list and leaves the footer to the base
 * class's dealWithFooter, which reads the shared noMore flag.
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

public class ArticleAdapter extends BaseRecyclerAdapter<ArticleContent> {
    public ArticleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. For example, with 3 articles the count is 4, so
        // position 3 gives type 1 and positions 0 to 2 give type 2.
        return (position + 1) == getItemCount() ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // One slot is added for the footer even when the list is empty, so an empty list still
        // shows one footer row, which dealWithFooter leaves blank.
        return mItems.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoPlayViewHolder) {
            // Only article holders reach this line, so position is always below mItems.size().
            final ArticleContent bean = mItems.get(position);
            ((VideoPlayViewHolder) holder).tv_title.setText(bean.getTitle());
            ((VideoPlayViewHolder) holder).tv_read_count.setText(bean.getFake_count_reader()+"阅读");
            // The created time is formatted only when it is non-empty; otherwise the text view is
            // not touched.
            if (!TextUtils.isEmpty(bean.getCreated())) {
                ((VideoPlayViewHolder) holder).tv_create_time.setText(XhDateUtil.getActivityDuringTime(bean.getCreated()));
            }
            // Glide shows the placeholder first, then a 20% size thumbnail, then fades in the full
            // cover image.
            Glide.with(mContext)
                    .load(bean.getCover_image_path())
                    .placeholder(R.mipmap.place_home)
                    .thumbnail(0.2f)
                    .crossFade()
                    .into(((VideoPlayViewHolder) holder).iv_image);
            ((VideoPlayViewHolder) holder).ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row's position at click time. itemClickListener must be set
                    // before the first click.
                    itemClickListener.onItemClick(((VideoPlayViewHolder) holder).ll_container, bean, holder.getAdapterPosition(), 0);
                }
            });
        } else {
            // Any holder that is not an article row is the footer here.
            dealWithFooter(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The types match getItemViewType, which returns only 1 or 2, so the final null is not
        // reached through it.
        if (viewType == 1) {
            return new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false));
        } else if (viewType == 2) {
            return new VideoPlayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_page, parent, false));
        }
        return null;
    }

    private class VideoPlayViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_read_count, tv_create_time;
        private ImageView iv_image;
        private LinearLayout ll_container;

        public VideoPlayViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_read_count = (TextView) itemView.findViewById(R.id.tv_read_count);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }
}
