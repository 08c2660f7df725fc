/*
 * Shows the user's purchased lessons as a paged list with pull-to-refresh, load-on-scroll and a
 * retry button. initElement loads the stored user and requests page 1. The getOrderList callback
 * appends rows to dataList, switches the no-data and network-failure views and sets the paging
 * flags. The scroll listener, onRefresh and the retry click all go through getOrderList and share
 * currentPage, isLoading and dataList. Tapping a row opens the lesson detail screen, passing that
 * row's fields in a Bundle.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.adapter.AlreadyBuyAdapter;
import com.example.xiaohe.gooddirector.bean.LessonListBean;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.GetOrderListTask;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.LessonListResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购页面
 */
public class AlreadyBuyActivity extends BaseActivity implements SwipeRefreshLayout
        .OnRefreshListener, RecyclerViewItemClickListener {
    @ViewInject(R.id.rv_already_buy)
    private RecyclerView rv_already_buy;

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

    /**
     * Page last requested, counted from 1. The scroll listener raises it, refresh and retry reset
     * it, and a failed later page steps it back.
     */
    private int currentPage = 1;

    private AlreadyBuyAdapter adapter;

    private IUserService userService;

    /**
     * Read once in initElement. Every request uses its id, so it must be set before getOrderList
     * first runs.
     */
    private User user;

    private List<LessonListBean> dataList;

    /**
     * Blocks further scroll loads while a page is in flight or after the end was reached.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_buy);
        ViewUtils.inject(this);
        initElement();
    }

    /**
     * 初始化元素
     */
    private void initElement() {
        userService = new UserServiceImpl(mActivity);
        // The user is loaded before the first getOrderList call because the request needs its id.
        user = userService.findAllUser();
        dataList = new ArrayList<>();
        tv_remind.setText("暂无数据");
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light);
        swipe_container.setDistanceToTriggerSync(10);
        // The spinner is turned on before the first request, which also keeps the scroll listener
        // from asking for page 2 while page 1 is pending.
        swipe_container.setRefreshing(true);
        swipe_container.setOnRefreshListener(this);
        adapter = new AlreadyBuyAdapter(this);
        rv_already_buy.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false);
        rv_already_buy.setLayoutManager(layoutManager);
        rv_already_buy.setAdapter(adapter);
        rv_already_buy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the last adapter position is visible, for example position 9 of 10
                // items.
                if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                    boolean refreshing = swipe_container.isRefreshing();
                    if (!isLoading && !refreshing) {
                        isLoading = true;
                        currentPage += 1;
                        getOrderList(currentPage);
                    }
                }
            }
        });
        adapter.setItemClickListener(this);
        getOrderList(currentPage);
    }

    /**
     * 获取已购课程列表
     * @param pageNumber 页数
     */
    private void getOrderList(final int pageNumber) {
        // The last argument "10" matches the total check of 10 in onSuccess.
        GetOrderListTask getOrderListTask = new GetOrderListTask(mActivity, mActivity, user
                .getUserId(), "1", pageNumber + "", "10");
        getOrderListTask.setCallback(new RequestCallBack<LessonListResult>() {
            @Override
            public void onFail(Context context, LessonListResult lessonListResult) {
                super.onFail(context, lessonListResult);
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
                // On page 1, this response code shows the no-data view instead of the failure
                // view.
                if ("API_COMM_002".equals(lessonListResult.code)) {
                    Config.setNoDataView(true, ll_no_data, swipe_container,
                            rv_already_buy);
                } else {
                    Config.setNetFailView(true, ll_net_fail, swipe_container, rv_already_buy);
                }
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
                Config.setNetFailView(true, ll_net_fail, swipe_container, rv_already_buy);
            }

            @Override
            public void onSuccess(LessonListResult lessonListResult) {
                super.onSuccess(lessonListResult);
                // An answer for a page a refresh has since replaced is dropped; the refresh's own
                // answer clears the spinner.
                if (pageNumber != currentPage) {
                    return;
                }
                // Every kept success hides a failure view left by an earlier page-1 error, for
                // example after tapping retry.
                Config.setNetFailView(false, ll_net_fail, swipe_container, rv_already_buy);
                if (lessonListResult != null) {
                    if (lessonListResult.result.data != null && lessonListResult
                            .result.data.length > 0) {
                        Config.setNoDataView(false, ll_no_data, swipe_container,
                                rv_already_buy);
                        for (LessonListResult.BaseListResult.ListData data : lessonListResult
                                .result.data) {
                            LessonListBean bean = new LessonListBean(data);
                            dataList.add(bean);
                        }
                        // The end is judged by result.total, not by this page's length. A total of
                        // 7 marks no more, while 10 or more leaves loading open. total must parse
                        // as an integer, because Integer.parseInt throws otherwise.
                        if (Integer.parseInt(lessonListResult.result.total) < 10) {
                            isLoading = true;
                            adapter.setNoMore(true);
                        } else {
                            isLoading = false;
                        }
                        adapter.updateItems(dataList);
                    } else {
                        // An empty later page marks the end; an empty first page shows the no-data
                        // view.
                        if (currentPage != 1) {
                            isLoading = true;
                            adapter.setNoMore(true);
                            adapter.notifyDataSetChanged();
                        } else {
                            Config.setNoDataView(true, ll_no_data, swipe_container,
                                    rv_already_buy);
                        }
                    }
                }

                // The spinner is cleared on every kept success path, including a null result.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
            }
        });
        getOrderListTask.executeRequest();
    }

    @Override
    public void onRefresh() {
        // isLoading is not reset here. It becomes false again when a page reports a total of 10
        // or more, or when a later page fails.
        currentPage = 1;
        dataList.clear();
        adapter.setNoMore(false);
        getOrderList(currentPage);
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
    public void onItemClick(View view, Object object, int viewType, int position) {
        // The row is read from the object the adapter passes, not looked up in dataList.
        LessonListBean bean = (LessonListBean) object;
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        bundle.putString("name", bean.getName());
        bundle.putString("spend", bean.getSpend());
        // Set to "1" for every purchased row.
        bundle.putString("could_look", "1");
        bundle.putString("reader_count", bean.getFake_count_reader());
        bundle.putString("cover_img", bean.getCover_image_path());
        bundle.putString("author_name", bean.getAuthor_name());
        skip(LessonDetailActivity.class, bundle, false);
    }

    /**
     * Retry from the failure view applies the same reset as onRefresh, but it does not turn the
     * spinner on.
     */
    @OnClick({R.id.tv_refresh})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                currentPage = 1;
                dataList.clear();
                adapter.setNoMore(false);
                getOrderList(currentPage);
                break;
            default:
                break;
        }
    }
}
