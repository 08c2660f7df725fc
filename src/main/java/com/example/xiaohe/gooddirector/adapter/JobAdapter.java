/*
 * Shows a single-choice list of job categories, with no footer. The selected category name is
 * fixed in the constructor. onBindViewHolder compares each item's name with it to set the
 * highlight colour and the check icon. A row click sends the bound item and its position to the
 * base click listener.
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
import com.example.xiaohe.gooddirector.bean.DataDictionaryBean;

public class JobAdapter extends BaseRecyclerAdapter<DataDictionaryBean> {
    /**
     * The name of the selected category. It must not be null, because bind calls equals on it.
     */
    private String isSelect;

    public JobAdapter(Context context, String category) {
        super(context);
        isSelect = category;
    }

    @Override
    public int getItemCount() {
        // The item count, with no footer slot added.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CJViewHolder) {
            final DataDictionaryBean bean = mItems.get(position);
            ((CJViewHolder) holder).tv_name.setText(bean.getName());
            // Each branch resets both the text colour and the icon, so recycled rows show the
            // correct state.
            if (isSelect.equals(bean.getName())) {
                ((CJViewHolder) holder).tv_name.setTextColor(mContext.getResources().getColor(R.color.color_main));
                ((CJViewHolder) holder).iv_choose.setVisibility(View.VISIBLE);
            } else {
                ((CJViewHolder) holder).tv_name.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                ((CJViewHolder) holder).iv_choose.setVisibility(View.GONE);
            }
            ((CJViewHolder) holder).ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position at bind time. itemClickListener must be set first.
                    itemClickListener.onItemClick(((CJViewHolder) holder).ll_container, bean, position, 0);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout as the city list.
        return new CJViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_city_job, parent, false));
    }

    class CJViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView iv_choose;
        private LinearLayout ll_container;


        public CJViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_choose = (ImageView) itemView.findViewById(R.id.iv_choose);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }
}
