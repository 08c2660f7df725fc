/*
 * Shows a paged list of activities with pull-to-refresh, load-on-scroll and a once-a-second
 * enrollment countdown. initElement sets up the views and requests page 1. The getActivityList
 * callback appends rows to dataList, sets the paging flags and restarts the countdown runnable.
 * MyThread runs on runHandler every second: it rewrites each row's remaining-time text, lowers its
 * count and then tells handler to redraw or to stop. currentPage, isLoading and dataList are
 * shared by the scroll listener, onRefresh and the request callbacks.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.adapter.AllActivitiesAdapter;
import com.example.xiaohe.gooddirector.bean.ActivityBean;
import com.example.xiaohe.gooddirector.httpTask.GetActivityListTask;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.ActivityListResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有活动列表页
 */
public class AllActivitiesActivity extends BaseActivity implements SwipeRefreshLayout
        .OnRefreshListener, RecyclerViewItemClickListener {
    @ViewInject(R.id.rv_all_activities)
    private RecyclerView rv_all_activities;

    @ViewInject(R.id.ll_no_data)
    private LinearLayout ll_no_data;
    @ViewInject(R.id.ll_net_fail)
    private LinearLayout ll_net_fail;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    @ViewInject(R.id.tv_remind)
    private TextView tv_remind;

    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipe_container;

    private AllActivitiesAdapter adapter;

    /**
     * Page last requested, counted from 1. The scroll listener raises it, a refresh resets it and
     * a failed later page steps it back.
     */
    private int currentPage = 1;

    /**
     * True while a later page is in flight, or once a short page has marked the end; either way it
     * stops the scroll listener from asking again.
     */
    private boolean isLoading;

    /**
     * Rows from every page loaded since the last refresh, in order. MyThread holds this same list,
     * so its next tick sees rows added later and a refresh's clear.
     */
    private List<ActivityBean> dataList;

    /**
     * Runs the repeating countdown runnable, always posted with a one-second delay.
     */
    private Handler runHandler = new Handler();

    /**
     * The countdown runnable now scheduled; it is replaced after each page load and removed in
     * onDestroy.
     */
    private MyThread timeThread;

    private boolean endThread;

    /**
     * Handles MyThread's tick result: what 1 redraws the rows and what 2 cancels the runnable. The
     * tick posts itself again before this message is handled, so removing callbacks here cancels
     * that fresh post and ends the chain.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    adapter.notifyData();
                    break;
                case 2:
                    runHandler.removeCallbacks(timeThread);
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_activities);
        ViewUtils.inject(this);
        initElement();
    }

    /**
     * 获取活动列表
     *
     * @param pageNumber 当前页
     */
    private void getActivityList(final int pageNumber) {
        // The current time is sent with the request, which sorts by start time ascending. The
        // argument "6" matches the short-page check of 6 in onSuccess.
        String currentTime = XhDateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        GetActivityListTask getActivityListTask = new GetActivityListTask(mActivity, mActivity,
                String.valueOf(pageNumber), "6", currentTime, "start_time asc");
        getActivityListTask.setCallback(new RequestCallBack<ActivityListResult>() {
            @Override
            public void onFail(Context context, ActivityListResult activityListResult) {
                super.onFail(context, activityListResult);
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // A failed later page steps back and keeps the rows already shown, so the next
                // scroll asks for it again.
                if (pageNumber != 1) {
                    currentPage = pageNumber - 1;
                    isLoading = false;
                    return;
                }
                // Only a failed first page replaces the list with the network-failure view.
                Config.setNetFailView(true, ll_net_fail, swipe_container, rv_all_activities);
            }

            @Override
            public void onNetworkTimeout(Context context) {
                super.onNetworkTimeout(context);
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (pageNumber != 1) {
                    currentPage = pageNumber - 1;
                    isLoading = false;
                    return;
                }
                Config.setNetFailView(true, ll_net_fail, swipe_container, rv_all_activities);
            }

            @Override
            public void onSuccess(ActivityListResult activityListResult) {
                super.onSuccess(activityListResult);
                // An answer for a page a refresh has since replaced is dropped; the refresh's own
                // answer clears the spinner.
                if (pageNumber != currentPage) {
                    return;
                }
                if (activityListResult != null) {
                    if (activityListResult.result.data != null && activityListResult
                            .result.data.length > 0) {
                        Config.setNoDataView(false, ll_no_data, swipe_container,
                                rv_all_activities);
                        for (ActivityListResult.BaseActivityResult.ActivityData data :
                                activityListResult.result.data) {
                            ActivityBean bean = new ActivityBean(data);
                            // A count of zero or less leaves the remaining-time text empty, and
                            // the countdown skips that row.
                            long countTime = XhDateUtil.getCountTime(data.enroll_end_time);
                            bean.setCountTime(countTime);
                            bean.setRemainTime(countTime > 0 ? "剩余" +
                                    XhDateUtil.getRemainTime(countTime) + "截止" : "");
                            dataList.add(bean);
                        }
                        // The previous tick is cancelled first so only one chain runs over the
                        // list. With two chains, each row would lose 2000 ms per second.
                        if (timeThread != null) {
                            runHandler.removeCallbacks(timeThread);
                        }
                        timeThread = new MyThread(dataList);
                        runHandler.postDelayed(timeThread, 1000);

                        // A page with fewer than 6 rows is the last. For example, 4 rows sets
                        // isLoading true and tells the adapter there is no more, so scrolling
                        // stops requesting.
                        if (activityListResult.result.data.length < 6) {
                            isLoading = true;
                            adapter.setNoMore(true);
                        } else {
                            isLoading = false;
                        }
                        adapter.updateItems(dataList);
                    } else {
                        // An empty first page shows the no-data view; an empty later page only
                        // marks the end.
                        if (currentPage == 1) {
                            Config.setNoDataView(true, ll_no_data, swipe_container,
                                    rv_all_activities);
                        } else {
                            isLoading = true;
                            adapter.setNoMore(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // The spinner is cleared on every kept success path, including a null result.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
            }
        });
        getActivityListTask.executeRequest();
    }

    /**
     * 初始化元素
     */
    private void initElement() {
        dataList = new ArrayList<>();

        tv_remind.setText("暂无活动内容");
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light);
        swipe_container.setDistanceToTriggerSync(10);
        // The spinner is turned on before the first request, so that request's callback clears it
        // and the scroll listener ignores the list end while page 1 loads.
        swipe_container.setRefreshing(true);
        swipe_container.setOnRefreshListener(this);
        adapter = new AllActivitiesAdapter(mActivity);
        rv_all_activities.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false);
        rv_all_activities.setLayoutManager(layoutManager);
        rv_all_activities.setAdapter(adapter);
        rv_all_activities.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page loads when the last adapter position is visible, for example
                // position 5 of 6 items, unless a load or a pull refresh is running.
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                    boolean refreshing = swipe_container.isRefreshing();
                    if (!isLoading && !refreshing) {
                        isLoading = true;
                        endThread = false;
                        currentPage += 1;
                        getActivityList(currentPage);
                    }
                }
            }
        });
        getActivityList(currentPage);
        adapter.setItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Reset to page 1 and clear the shared list, which the countdown also iterates. isLoading
        // is only cleared again by a full page or a failed later page.
        currentPage = 1;
        dataList.clear();
        adapter.clearHolderList();
        endThread = false;
        adapter.setNoMore(false);
        getActivityList(currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so the runnable does not keep posting itself after the activity is
        // gone.
        runHandler.removeCallbacks(timeThread);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, Object object, int position, int viewType) {
        if (dataList != null && dataList.size() > 0) {
            // position indexes dataList directly, so the adapter's rows must match this list one
            // to one.
            ActivityBean bean = dataList.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            skip(ActivityDetailActivity.class, bundle, false);
        }
    }

    /**
     * 定义一个线程刷新计时器
     */
    class MyThread implements Runnable {
        /**
         * Holds the same list object that was passed in, not a copy.
         */
        List<ActivityBean> beanList;

        public MyThread(List<ActivityBean> beanList) {
            this.beanList = beanList;
        }

        @Override
        public void run() {
            // Each row's text is written from its current count before the count is lowered, so
            // 3000 is shown and then becomes 2000. Only rows with a positive count and
            // enroll_status "1" are lowered; flag counts them. When flag is zero the handler gets
            // what 2 to stop, otherwise what 1 to redraw.
            int index, flag = 0;
            for (index = 0; index < beanList.size(); index++) {
                long countTime = beanList.get(index).getCountTime();
                if (countTime > 0) {
                    beanList.get(index).setRemainTime("剩余" + XhDateUtil.getRemainTime(countTime) +
                            "截止");
                }
                if (beanList.get(index).getCountTime() > 0 && "1".equals(beanList.get(index)
                        .getEnroll_status())) {
                    countTime -= 1000;
                    beanList.get(index).setCountTime(countTime);
                    flag += 1;
                }
            }
            Message msg = new Message();
            if (flag == 0) {
                endThread = true;
                msg.what = 2;
            } else {
                msg.what = 1;
            }
            handler.sendMessage(msg);
            // Posts through the timeThread field, not this instance, so the chain keeps running
            // whichever runnable is current.
            runHandler.postDelayed(timeThread, 1000);
        }
    }
}
