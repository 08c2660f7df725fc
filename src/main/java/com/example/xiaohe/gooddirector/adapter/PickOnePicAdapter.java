/*
 * Backs a GridView of pictures and loads their bitmaps one at a time, only for cells on screen.
 * getView builds one view per position and keeps it in viewMap instead of recycling convertView.
 * The scroll listener records the visible range; when scrolling stops, or on the first non-empty
 * onScroll, loadBitmaps queues those positions in taskList. displayImg takes the first queued
 * position, loads its picture through BitmapUtils and calls itself again from the load callback,
 * so a scroll that clears taskList ends the chain after the current load. Each ViewHolder
 * remembers whether its image has loaded, so a loaded cell is skipped later.
 */
package com.example.xiaohe.gooddirector.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.util.XhBitmapUtil;
import com.example.xiaohe.gooddirector.util.XhPicture;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在Activity中选取一张图片的适配器
 *
 */
public class PickOnePicAdapter extends BaseAdapter {
    /**
     * Updated on every onScroll and read when scrolling goes idle.
     */
    private int mFirstVisibleItem = 0;// 第一个可显示的条目

    private int mVisibleItemCount = 0;// 可显示条目个数

    private Activity activity; // activity


    private List<XhPicture> pictureList; // 图片路径集合

    /**
     * A queue of positions stored as strings and consumed from the front by displayImg.
     */
    private List<String> taskList; // 任务集合 position

    private BitmapUtils bitmapUtils; // 加载工具

    /**
     * One holder per grid position, never reused for another position; dataChanged clears it.
     */
    private Map<Integer, ViewHolder> viewMap; // 保存viewholder

    /**
     * Lets the first onScroll that has visible cells start loading, since an idle state is only
     * reported after the user scrolls.
     */
    private boolean isFirst = true; // 是否是第一次加载

    /**
     * 构造器
     *
     * @param activity
     * @param gridView
     * @param pictureList
     */
    public PickOnePicAdapter(Activity activity, GridView gridView, List<XhPicture> pictureList) {
        this.activity = activity;
        this.pictureList = pictureList;
        viewMap = new HashMap<Integer, ViewHolder>();
        taskList = new ArrayList<String>();
        bitmapUtils = new BitmapUtils(activity);
        gridView.setOnScrollListener(new ScrollListenerImpl());
    }

    /**
     * 为可见条目建立加载任务并开始加载
     *
     * @param mFirstVisibleItem
     * @param mVisibleItemCount
     */
    private void loadBitmaps(int mFirstVisibleItem, int mVisibleItemCount) {
        taskList.clear();
        // Example: a first visible item of 6 and a count of 9 queue "6" through "14", replacing
        // any earlier queue.
        for (int i = mFirstVisibleItem; i < (mFirstVisibleItem + mVisibleItemCount); i++) {
            taskList.add(i + "");
        }
        displayImg();
    }


    /**
     * Clearing viewMap makes getView inflate fresh cells, so isTaskFinish starts out false again
     * for the new list.
     */
    public void dataChanged(List<XhPicture> pictureList) {
        this.pictureList = pictureList;
        viewMap.clear();
        notifyDataSetChanged();
    }

    /**
     * 加载需要加载的图片
     * <p/>
     * 任务完成设置标志为true，已完成的条目不重新加载
     */
    public void displayImg() {
        if (taskList.size() > 0) {
            // 取position
            final int position = Integer.parseInt(taskList.get(0));
            taskList.remove(0);
            final ViewHolder viewHolder = viewMap.get(position);

            // Cells that have already loaded are skipped, and the chain moves straight on to the
            // next position.
            if (!viewHolder.isTaskFinish) {
                bitmapUtils.display(viewHolder.getIv_picture(),
                        pictureList.get(position).getPath(), new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                // The finished flag is set first so the cell is not requested
                                // again. The bitmap is then shown turned by the picture's stored
                                // angle through XhBitmapUtil.
                                viewHolder.setTaskFinish(true);
                                imageView.setImageBitmap(XhBitmapUtil.rotateBitmap(bitmap, pictureList.get(position).getAngle()));
                                // Starting the next load only from the callback keeps a single
                                // load in flight.
                                displayImg();
                            }

                            @Override
                            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                                // A failed load leaves the flag false, so that cell is tried again
                                // on a later idle pass.
                                displayImg();
                            }
                        });
            } else { // 加载任务已经完成
                displayImg();
            }
        }
    }

    @Override
    public int getCount() {
        return pictureList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, and each position keeps its own inflated view for as long as
        // viewMap holds it.
        if (!viewMap.containsKey(position)) {
            final ViewHolder viewHolder = new ViewHolder();
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_pick_one_pic, null);
            viewHolder.setIv_picture((ImageView) view.findViewById(R.id.iv_picture));
            viewHolder.setRootView(view);

            viewMap.put(position, viewHolder); // 保持数据
        }
        return viewMap.get(position).getRootView();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being handed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * 滚动监听
     */
    public class ScrollListenerImpl implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stopping loads the visible range. Any other state empties the queue, so pending
            // positions are dropped while the grid moves.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
            } else {
                taskList.clear();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            mFirstVisibleItem = firstVisibleItem;
            mVisibleItemCount = visibleItemCount;

            if (isFirst && visibleItemCount > 0) { // 第一次进入
                loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
                isFirst = false;
            }
        }
    }

    public class ViewHolder {
        private View rootView; // 根节点
        private ImageView iv_picture;
        private boolean isTaskFinish = false; // 判断图片加载是否完成

        public ImageView getIv_picture() {
            return iv_picture;
        }

        public View getRootView() {
            return rootView;
        }

        public boolean isTaskFinish() {
            return isTaskFinish;
        }

        public void setIv_picture(ImageView iv_picture) {
            this.iv_picture = iv_picture;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public void setTaskFinish(boolean isTaskFinish) {
            this.isTaskFinish = isTaskFinish;
        }

    }

}
