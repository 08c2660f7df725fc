/*
 * A RecyclerView adapter for activities the user has enrolled in, followed by one footer row. Each
 * item row shows the name, the start–end dates, the city and the cover image. When person_name is
 * present, the row also shows a summary of who has enrolled. A tap on a row passes its bean and
 * position to itemClickListener.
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
import com.example.xiaohe.gooddirector.bean.MyActivityBean;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.widget.FootViewHolder;

public class AlreadyEnrollAdapter extends BaseRecyclerAdapter<MyActivityBean> {

    public AlreadyEnrollAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer.
        return mItems.size()+1;
    }

    // 1: footer, 2: enrolled activity item
    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; every other position is an item.
        return (position + 1 == getItemCount()) ? 1:2;
    }

    private class EnrollViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_cover_img;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_where;
        private TextView tv_enroll_people;
        private LinearLayout ll_container;
        public EnrollViewHolder(View itemView) {
            super(itemView);

            iv_cover_img = (ImageView) itemView.findViewById(R.id.iv_cover_img);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_enroll_people = (TextView) itemView.findViewById(R.id.tv_enroll_people);
            tv_where = (TextView) itemView.findViewById(R.id.tv_where);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EnrollViewHolder){
            // Declared final so the click listener uses this row's bean.
            final MyActivityBean bean = mItems.get(position);
            ((EnrollViewHolder)holder).tv_title.setText(bean.getName());
            ((EnrollViewHolder)holder).tv_time.setText(XhDateUtil.getActivityDuringTime(bean.getStart_time())+"-"+XhDateUtil.getActivityDuringTime(bean.getEnd_time()));
            ((EnrollViewHolder)holder).tv_where.setText(bean.getCity_name());
            // The enrolled-people line is hidden when person_name is empty, and shown again on
            // rebind, which matters for recycled rows.
            if(TextUtils.isEmpty(bean.getPerson_name())){
                ((EnrollViewHolder)holder).tv_enroll_people.setVisibility(View.GONE);
            }else{
                ((EnrollViewHolder)holder).tv_enroll_people.setVisibility(View.VISIBLE);
                String peopleString = "";
                // Names are expected as a comma-separated list.
                String[] personArray = bean.getPerson_name().split(",");
                // Three names or fewer shows the raw string with the suffix. More than three keeps
                // the first three and adds the total count; for example, "A,B,C,D,E" becomes
                // "A,B,C等5人已报名".
                if(personArray.length <= 3){
                    peopleString = bean.getPerson_name()+" 已报名";
                }else if(personArray.length > 3){
                    peopleString = personArray[0]+","+personArray[1]+","+personArray[2]+"等"+personArray.length+"人已报名";
                }
                ((EnrollViewHolder)holder).tv_enroll_people.setText(peopleString);
            }

            // Loads a 30%-size thumbnail first, with the place_home placeholder.
            Glide.with(mContext).load(bean.getCover_image_path()).thumbnail(0.3f).placeholder(R.mipmap.place_home).crossFade().into(((EnrollViewHolder)holder).iv_cover_img);
            ((EnrollViewHolder)holder).ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the container view, the bean, the position and a fixed 0.
                    itemClickListener.onItemClick(((EnrollViewHolder)holder).ll_container,bean,position,0);
                }
            });

        }else{
            dealWithFooter(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1){
            return new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_foot,parent,false));
        }else if(viewType == 2){
            return new EnrollViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_already_enroll,parent,false));
        }
        // Only types 1 and 2 are produced by getItemViewType.
        return null;
    }
}
