/*
 * Lists plain strings in a RecyclerView with a single row layout and no footer, highlighting the
 * row whose text equals the string given at construction. Each bind sets either the selected look
 * or the unselected look, because holders are reused. Taps send the row's string and position to
 * the inherited item click listener.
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

/**
 * 选择地区/职业 适配器
 */
public class SchoolCountAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Text of the current choice; it must not be null, because onBindViewHolder calls equals on
     * it.
     */
    private String isSelect;

    public SchoolCountAdapter(Context context, String isSelect) {
        super(context);
        this.isSelect = isSelect;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        if (viewholder instanceof CountViewHolder) {
            final CountViewHolder holder = (CountViewHolder) viewholder;
            final String itemString = mItems.get(position);

            holder.tv_name.setText(itemString);

            // The match is exact and case-sensitive. The matching row gets color_main text and a
            // visible check icon, while every other row is reset to color_666666 with the icon
            // gone.
            if (isSelect.equals(itemString)) {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_main));
                holder.iv_choose.setVisibility(View.VISIBLE);
            } else {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                holder.iv_choose.setVisibility(View.GONE);
            }

            holder.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this bind's string and position, and passes a fixed 0
                    // as the last argument.
                    itemClickListener.onItemClick(holder.ll_container, itemString, position, 0);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so viewType is not consulted.
        View cityLayout = LayoutInflater.from(mContext).inflate(R.layout.item_city_job, parent, false);
        return new CountViewHolder(cityLayout);
    }

    class CountViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private ImageView iv_choose;
        private LinearLayout ll_container;

        public CountViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_choose = (ImageView) itemView.findViewById(R.id.iv_choose);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }
}
