/*
 * Binds a list of lessons into a RecyclerView, followed by one trailing footer row that is handed
 * to the inherited dealWithFooter. getItemCount and getItemViewType agree that the last position
 * is the footer (type 1) and all earlier positions are lessons (type 2). onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills lesson rows from the inherited mItems.
 * Each lesson row sizes its cover to Config.width, shows either a free panel or a priced panel,
 * and reports taps through the inherited item click listener.
 */
package com.example.xiaohe.gooddirector.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.LessonListBean;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.widget.FootViewHolder;

/**
 * 课程列表适配器
 *
 */

public class LessonAdapter extends BaseRecyclerAdapter<LessonListBean> {

    private User user;

    public LessonAdapter(Context context, User user) {
        super(context);
        this.user = user;
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the footer, so an empty list still yields a count of 1 and
        // shows only the footer.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 lessons the count is 6, so position 5 is the footer and positions 0 to 4
        // are lessons.
        if (position + 1 == getItemCount()) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        if (viewholder instanceof LessonViewHolder) {
            final LessonViewHolder holder = (LessonViewHolder) viewholder;
            final LessonListBean bean = mItems.get(position);

            // The cover is as wide as Config.width and 7/16 of that tall, using integer division;
            // a width of 1080 gives a height of 472.
            int param_width = Config.width;
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) holder.iv_cover_img.getLayoutParams();
            rlParams.width = param_width;
            rlParams.height = param_width * 7 / 16;

            holder.tv_author.setText(bean.getAuthor_name());
            holder.tv_title.setText(bean.getName());

            // isEmpty is checked first, so parseFloat never sees an empty string. Any value not
            // above zero, such as "0" or "0.00", shows the free panel. A value like "9.9" shows
            // the paid panel with that text as the price.
            if (TextUtils.isEmpty(bean.getSpend()) || !(Float.parseFloat(bean.getSpend()) > 0)) {
                holder.ll_free.setVisibility(View.VISIBLE);
                holder.ll_no_free.setVisibility(View.GONE);
            } else {
                holder.ll_free.setVisibility(View.GONE);
                holder.ll_no_free.setVisibility(View.VISIBLE);
                holder.tv_price.setText(bean.getSpend());
            }

            holder.tv_read_count.setText(bean.getFake_count_reader() + "人已学习");

            Glide.with(mContext).load(bean.getCover_image_path())
                    .placeholder(R.mipmap.place_video)
                    .thumbnail(0.3f)
                    .crossFade()
                    .into(holder.iv_cover_img);


            // Both branches set the flags explicitly because holders are reused, and a
            // struck-through price from an earlier row would otherwise carry over.
            TextPaint tp = holder.tv_price.getPaint();
            if (!TextUtils.isEmpty(bean.getCould_look())) {
                tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_buy.setVisibility(View.VISIBLE);
            } else {
                tp.setFlags(0);
                holder.tv_buy.setVisibility(View.GONE);
            }
            // setFlags replaces every paint flag, anti-aliasing included, so anti-aliasing has to
            // be turned back on afterwards.
            tp.setAntiAlias(true);

            // bean and position are captured at bind time. The listener passes the container view,
            // the lesson, that position and a fixed 0 to the inherited click listener.
            holder.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.ll_container, bean, position, 0);
                }
            });
        } else {
            dealWithFooter(viewholder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {//底部加载布局
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false);
            return new FootViewHolder(footerView);
        } else if (viewType == 2) {//列表布局
            View lessonLayout = LayoutInflater.from(mContext).inflate(R.layout.item_lesson, parent, false);
            return new LessonViewHolder(lessonLayout);
        }
        return null;
    }

    private class LessonViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_cover_img;
        private TextView tv_author;
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_buy;
        private TextView tv_read_count;
        private LinearLayout ll_no_free;
        private LinearLayout ll_free;
        private LinearLayout ll_container;

        public LessonViewHolder(View itemView) {
            super(itemView);
            iv_cover_img = (ImageView) itemView.findViewById(R.id.iv_cover_img);
            tv_author = (TextView) itemView.findViewById(R.id.tv_author);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_buy = (TextView) itemView.findViewById(R.id.tv_buy);
            tv_read_count = (TextView) itemView.findViewById(R.id.tv_read_count);
            ll_no_free = (LinearLayout) itemView.findViewById(R.id.ll_no_free);
            ll_free = (LinearLayout) itemView.findViewById(R.id.ll_free);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }

    /**
     * Swaps the stored user and rebinds every row through notifyDataSetChanged.
     */
    public void setAdapterUser(User user) {
        this.user = user;
        notifyDataSetChanged();
    }
}
