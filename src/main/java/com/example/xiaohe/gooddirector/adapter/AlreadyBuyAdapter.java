/*
 * A RecyclerView adapter for purchased lessons, followed by one footer row. Each item row shows
 * the name, the purchase time formatted as "yyyy-MM-dd HH:mm", the price with a ¥ prefix, and a
 * cover image loaded by Glide. A tap on a row passes that row's bean and position to
 * itemClickListener. The footer's content is left to the base adapter's dealWithFooter.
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

import com.bumptech.glide.Glide;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.LessonListBean;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.widget.FootViewHolder;

import java.text.ParseException;

public class AlreadyBuyAdapter extends BaseRecyclerAdapter<LessonListBean> {

    public AlreadyBuyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, so an empty list still shows the footer.
        return mItems.size()+1;
    }

    // 1: footer, 2: bought item
    @Override
    public int getItemViewType(int position) {
        // The last position is the footer; for example, 3 items give positions 0–2 as type 2 and
        // position 3 as type 1.
        return (position + 1 == getItemCount()) ? 1:2;
    }

    private class AlreadyBuyViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_cover_img;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_price;
        private LinearLayout ll_container;

        public AlreadyBuyViewHolder(View itemView) {
            super(itemView);
            iv_cover_img = (ImageView) itemView.findViewById(R.id.iv_cover_img);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AlreadyBuyViewHolder){
            // Declared final so the click listener holds this row's own bean.
            final LessonListBean bean = mItems.get(position);
            ((AlreadyBuyViewHolder)holder).tv_title.setText(bean.getName());
            // If formatTime throws ParseException, the price, image and click listener are skipped
            // for this row.
            try {
                ((AlreadyBuyViewHolder)holder).tv_time.setText(XhDateUtil.formatTime("yyyy-MM-dd HH:mm",bean.getCreated()));
                ((AlreadyBuyViewHolder)holder).tv_price.setText("¥"+bean.getSpend());
                Glide.with(mContext).load(bean.getCover_image_path()).placeholder(R.mipmap.place_home).thumbnail(0.3f).crossFade().into(((AlreadyBuyViewHolder)holder).iv_cover_img);
                ((AlreadyBuyViewHolder)holder).ll_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trailing 0 is passed through unchanged to the listener.
                        itemClickListener.onItemClick(((AlreadyBuyViewHolder)holder).ll_container,bean,position,0);
                    }
                });
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            dealWithFooter(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1){
            return new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_foot,parent,false));
        }else if(viewType == 2){
            return new AlreadyBuyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_already_buy,parent,false));
        }
        // Only types 1 and 2 come from getItemViewType.
        return null;
    }
}
