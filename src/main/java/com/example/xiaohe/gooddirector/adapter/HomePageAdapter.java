/*
 * Shows the home page list of articles, one row per item, with no footer. It uses the base
 * getItemCount and always creates the same holder type. Each bound row shows the title, the read
 * count, the formatted created time and the cover image, and a click on the row reports the item
 * and its position to the base click listener.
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

public class HomePageAdapter extends BaseRecyclerAdapter<ArticleContent> {
    public HomePageAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever returns this holder type, so this check always passes.
        if (holder instanceof VideoPlayViewHolder) {
            final ArticleContent bean = mItems.get(position);
            ((VideoPlayViewHolder) holder).tv_title.setText(bean.getTitle());
            ((VideoPlayViewHolder) holder).tv_read_count.setText(bean.getFake_count_reader() + "阅读");
            // The time is formatted only when created is non-empty; otherwise the text view is
            // left unchanged.
            if (!TextUtils.isEmpty(bean.getCreated())) {
                ((VideoPlayViewHolder) holder).tv_create_time.setText(XhDateUtil.getActivityDuringTime(bean.getCreated()));
            }
            // Glide shows the placeholder, then a thumbnail at 20% size, then fades in the full
            // cover.
            Glide.with(mContext)
                    .load(bean.getCover_image_path())
                    .thumbnail(0.2f)
                    .placeholder(R.mipmap.place_home)
                    .crossFade()
                    .into(((VideoPlayViewHolder) holder).iv_image);
            ((VideoPlayViewHolder) holder).ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position from bind time. The listener must be set before a click.
                    itemClickListener.onItemClick(((VideoPlayViewHolder) holder).ll_container, bean, position, 0);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is not read.
        return new VideoPlayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_page, parent, false));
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
