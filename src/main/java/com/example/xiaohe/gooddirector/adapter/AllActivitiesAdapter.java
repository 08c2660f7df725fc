/*
 * A RecyclerView adapter that lists activities with a trailing footer row. Each bound item holder
 * is remembered in myViewHolderList together with its last bound position. This lets notifyData
 * refresh the remaining-time text, or switch a row to its ended look, without a full rebind. A row
 * counts as open when its enrollment end time has not passed and its status is not "2". An open
 * row shows the countdown; otherwise the cover and "enroll end" images are shown. Taps on a row go
 * to itemClickListener with that row's bean.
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
import com.example.xiaohe.gooddirector.bean.ActivityBean;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.widget.FootViewHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AllActivitiesAdapter extends BaseRecyclerAdapter<ActivityBean> {
    /**
     * Shared by every bind and overwritten each time, which is why the click listener copies it
     * into a local variable.
     */
    private ActivityBean bean;
    /**
     * Item holders are added on their first bind and stay in the list until clearHolderList is
     * called.
     */
    public List<ActivitiesViewHolder> myViewHolderList = new ArrayList<>();



    public AllActivitiesAdapter(Context context) {
        super(context);
    }

    /**
     * After this call, notifyData updates nothing until rows are bound again.
     */
    public void clearHolderList(){
        myViewHolderList.clear();
    }

    /**
     * For each tracked holder, reads the item at that holder's last bound position. If the
     * countdown is still positive and the status equals "1", it rewrites the remaining time.
     * Otherwise it shows the two overlay images and hides the countdown. The first branch does not
     * reset visibility; it relies on onBindViewHolder having done that.
     */
    public void notifyData() {
        for (int i = 0; i < myViewHolderList.size(); i++) {
            if (XhDateUtil.getCountTime(mItems.get(myViewHolderList.get(i).position).getEnroll_end_time()) > 0 &&
                    "1".equals(mItems.get(myViewHolderList.get(i).position).getEnroll_status())){
                myViewHolderList.get(i).tv_remain_time.setText(mItems.get(myViewHolderList.get(i).position).getRemainTime());
            }else{
                myViewHolderList.get(i).iv_cover_img.setVisibility(View.VISIBLE);
                myViewHolderList.get(i).iv_enroll_end.setVisibility(View.VISIBLE);
                myViewHolderList.get(i).tv_remain_time.setVisibility(View.GONE);
            }
        }
    }



    private class ActivitiesViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_activity_image;
        private ImageView iv_cover_img;
        private ImageView iv_enroll_end;
        private TextView tv_activity_title;
        private TextView tv_during_time;
        private TextView tv_remain_time;
        private LinearLayout ll_container;

        /**
         * Updated on every bind because a recycled holder is reused for a different row.
         */
        private int position;

        public ActivitiesViewHolder(View itemView) {
            super(itemView);
            iv_activity_image = (ImageView) itemView.findViewById(R.id.iv_activity_image);
            iv_cover_img = (ImageView) itemView.findViewById(R.id.iv_cover_img);
            iv_enroll_end = (ImageView) itemView.findViewById(R.id.iv_enroll_end);
            tv_activity_title = (TextView) itemView.findViewById(R.id.tv_activity_title);
            tv_during_time = (TextView) itemView.findViewById(R.id.tv_during_time);
            tv_remain_time = (TextView) itemView.findViewById(R.id.tv_remain_time);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);

        }

        private void setDataPosition(int position){
            this.position = position;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows the footer alone.
        return mItems.size() + 1;
    }

    // 1: footer, 2: activity item
    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. For example, 5 items give a count of 6, and
        // position 5 is type 1.
        return (position + 1 == getItemCount()) ? 1:2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ActivitiesViewHolder){
            ((ActivitiesViewHolder)holder).setDataPosition(position);

            // A recycled holder binds many times, so this contains check keeps the list at one
            // entry per holder.
            if (!myViewHolderList.contains(holder)){
                myViewHolderList.add((ActivitiesViewHolder)holder);
            }
            bean = getItem(position);
            try {
                // The end time must parse in "yyyy-MM-dd HH:mm:ss" format. This test excludes
                // status "2", while notifyData requires status "1".
                if(XhDateUtil.parseTimeToLong(bean.getEnroll_end_time(), "yyyy-MM-dd HH:mm:ss") >= System.currentTimeMillis() && !"2".equals(bean.getEnroll_status())){
                    ((ActivitiesViewHolder)holder).iv_cover_img.setVisibility(View.GONE);
                    ((ActivitiesViewHolder)holder).iv_enroll_end.setVisibility(View.GONE);
                    ((ActivitiesViewHolder)holder).tv_remain_time.setVisibility(View.VISIBLE);
                    // An empty remaining-time value leaves the text the holder already had.
                    if(!TextUtils.isEmpty(bean.getRemainTime()))
                        ((ActivitiesViewHolder)holder).tv_remain_time.setText(bean.getRemainTime());

                }else{
                    ((ActivitiesViewHolder)holder).iv_cover_img.setVisibility(View.VISIBLE);
                    ((ActivitiesViewHolder)holder).iv_enroll_end.setVisibility(View.VISIBLE);
                    ((ActivitiesViewHolder)holder).tv_remain_time.setVisibility(View.GONE);
                }
                ((ActivitiesViewHolder)holder).tv_activity_title.setText(bean.getName());

                ((ActivitiesViewHolder)holder).tv_during_time.setText(bean.getCity_name()+" "+XhDateUtil.getActivityDuringTime(bean.getStart_time())
                        +"-"+XhDateUtil.getActivityDuringTime(bean.getEnd_time()));
                // thumbnail(0.3f) shows a 30%-size image first, with a placeholder until anything
                // loads.
                Glide.with(mContext).load(bean.getCover_image_path()).thumbnail(0.3f).placeholder(R.mipmap.place_video).crossFade().into(((ActivitiesViewHolder)holder).iv_activity_image);

                // keep the bean bound to this row, the field changes with every bind
                final ActivityBean itemBean = bean;
                ((ActivitiesViewHolder)holder).ll_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemBean != null)
                            itemClickListener.onItemClick(((ActivitiesViewHolder)holder).ll_container,itemBean,position,0);

                    }
                });
            } catch (ParseException e) {
                // A parse failure skips the rest of this bind, so the title, image and click
                // listener are not updated for this row.
                e.printStackTrace();
            }
        }else{
            // The footer's content is handled by the base adapter.
            dealWithFooter(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1){
            return new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_foot,parent,false));
        }else if (viewType == 2){
            return new ActivitiesViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_activities,parent,false));

        }
        // Only types 1 and 2 are ever produced by getItemViewType.
        return null;
    }
}
