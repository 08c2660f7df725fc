/*
 * Shows system messages in a RecyclerView, with a trailing footer row that exists only when there
 * is at least one message. Message rows (view type 1) get a title, a formatted date, the content
 * and an icon chosen by message type. The footer (view type 0) is passed to the inherited
 * dealWithFooter. Taps on a message are forwarded to the inherited item click listener together
 * with the message and its position.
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
import com.example.xiaohe.gooddirector.bean.SystemMsg;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.widget.FootViewHolder;

/**
 * 系统消息适配器
 */
public class MessageAdapter extends BaseRecyclerAdapter<SystemMsg> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0, so neither the footer nor any rows appear; 3 messages give a
        // count of 4, the last row being the footer.
        return mItems.size() == 0 ? 0 : mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Here the footer is type 0 and messages are type 1, the reverse of LessonAdapter's
        // numbering, so onCreateViewHolder must test the same values.
        if (position + 1 == getItemCount())
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        if (viewholder instanceof MessageHolder) {
            final MessageHolder holder = (MessageHolder) viewholder;
            final SystemMsg systemMsg = mItems.get(position);

            holder.tv_title.setText(systemMsg.getTitle());
            holder.tv_date.setText(XhDateUtil.getMessageTime(systemMsg.getCreated_time()));
            holder.tv_content.setText(systemMsg.getContent());
            // The constant-first equals keeps a null type from throwing. Types "1" to "4" each
            // pick their own icon, and anything else, null included, falls back to the type 1
            // icon.
            if ("1".equals(systemMsg.getMsg_type())) {
                holder.iv_icon.setImageResource(R.mipmap.mes_1_label);
            } else if ("2".equals(systemMsg.getMsg_type())) {
                holder.iv_icon.setImageResource(R.mipmap.mes_2_label);
            } else if ("3".equals(systemMsg.getMsg_type())) {
                holder.iv_icon.setImageResource(R.mipmap.mes_3_label);
            } else if ("4".equals(systemMsg.getMsg_type())) {
                holder.iv_icon.setImageResource(R.mipmap.mes_4_label);
            } else {
                holder.iv_icon.setImageResource(R.mipmap.mes_1_label);
            }

            // The listener captures this bind's message and position, and passes a fixed 0 as the
            // last argument.
            holder.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.ll_container, systemMsg, position, 0);
                }
            });
        } else {
            dealWithFooter(viewholder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {//底部加载布局
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false);
            return new FootViewHolder(footerView);
        } else if (viewType == 1) {//列表布局
            View messageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_system_msg, parent, false);
            return new MessageHolder(messageLayout);
        }
        return null;
    }

    /**
     * Holds the views of one message row, looked up once when the row is inflated.
     */
    private class MessageHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_date;
        private TextView tv_content;
        private ImageView iv_icon;
        private LinearLayout ll_container;

        public MessageHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }
}
