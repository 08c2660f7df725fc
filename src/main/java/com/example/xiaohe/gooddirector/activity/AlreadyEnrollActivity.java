/*
 * Shows the signed-in user's enrolled activities as a paged list that grows as the user scrolls.
 * onCreate wires the views and asks for page 1. Scrolling to the end asks for the next page, and a
 * swipe or the refresh button starts again from page 1. Every request goes through
 * getMyActivityList, whose callbacks share the fields currentPage, isLoading and beanList with the
 * scroll listener. Tapping a row opens its detail screen with the row's order and activity ids.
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
import com.example.xiaohe.gooddirector.adapter.AlreadyEnrollAdapter;
import com.example.xiaohe.gooddirector.bean.MyActivityBean;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.GetMyActivityListTask;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.MyActivityListResult;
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
 * 已报名的活动的列表
 *
 */
public class AlreadyEnrollActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewItemClickListener {

    /**
     * These views are filled in by ViewUtils.inject in onCreate and are null until it runs.
     */
    @ViewInject(R.id.ll_net_fail)
    private LinearLayout ll_net_fail;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipe_container;
    @ViewInject(R.id.rv_already_enroll)
    private RecyclerView rv_already_enroll;
    @ViewInject(R.id.ll_no_data)
    private LinearLayout ll_no_data;
    @ViewInject(R.id.tv_remind)
    private TextView tv_remind;
    private IUserService userService;
    /**
     * Read once in initElement; every request reads user.getUserId(), so a null result from
     * findAllUser would fail on the first request.
     */
    private User user;
    /**
     * The page last asked for. The scroll listener raises it before it sends a request, the
     * failure callbacks lower it again, and both refresh paths set it back to 1.
     */
    private int currentPage=1;
    //是否正在加载
    private boolean isLoading;
    private AlreadyEnrollAdapter adapter;
    /**
     * Rows from every page loaded so far, in order. The whole list is handed to the adapter after
     * each page and cleared on refresh.
     */
    private List<MyActivityBean> beanList;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before the injection below, because the injection finds the
        // annotated views in this layout, and initElement uses them at once.
        setContentView(R.layout.activity_already_enroll);
        /**    注入view和事件*/
        ViewUtils.inject(this);
        //初始化控件
        initElement();
    }

    /**
     * 初始化控件
     */
    private void initElement() {
        //初始化userService
        userService = new UserServiceImpl(mActivity);
        user = userService.findAllUser();
        tv_remind.setText("\u6682\u65e0\u6d3b\u52a8\u5185\u5bb9");
        beanList = new ArrayList<>();
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light);
        //设置触发刷新的下拉距离
        swipe_container.setDistanceToTriggerSync(10);
        // The spinner is on from the start, so the scroll listener asks for no more pages while
        // page 1 is loading; the callbacks turn it off.
        swipe_container.setRefreshing(true);
        swipe_container.setOnRefreshListener(this);
        adapter = new AlreadyEnrollAdapter(this);
        rv_already_enroll.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_already_enroll.setLayoutManager(layoutManager);
        rv_already_enroll.setAdapter(adapter);
        // Fires when the last visible position is the adapter's final item: with 8 items, index 7
        // visible makes 7 + 1 == 8.
        rv_already_enroll.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判断是否到了该页面的最下方，如果到了最下方就加载下一页
                if ((layoutManager.findLastVisibleItemPosition() + 1) == adapter.getItemCount()) {
                    boolean refreshing = swipe_container.isRefreshing();
                    // isLoading stops a second request while one is in flight, and stays true once
                    // the end has been reached; a running refresh blocks paging too.
                    if (!isLoading && !refreshing) {
                        isLoading=true;
                        currentPage++;
                        getMyActivityList(currentPage);
                    }
                }
            }
        });
        adapter.setItemClickListener(this);
        // The first load, started after the listener and adapter are in place.
        getMyActivityList(1);
    }

    /**
     * 获取我的活动列表
     * @param currentPage 当前页
     */
    private void getMyActivityList(final int currentPage) {
        // The page number is passed as a string; the same "8" sent here is the threshold the
        // success handler compares the total with.
        GetMyActivityListTask getMyActivityListTask=new GetMyActivityListTask(mActivity,mActivity,user.getUserId(),
                "3",currentPage+"","8");
        getMyActivityListTask.setCallback(new RequestCallBack<MyActivityListResult>(){
            @Override
            public void onFail(Context context, MyActivityListResult iResponseResult) {
                super.onFail(context, iResponseResult);
                if (swipe_container.isRefreshing()){
                    //取消刷新动画
                    swipe_container.setRefreshing(false);
                }
                // A failed later page steps back and keeps the rows already shown, so the next
                // scroll asks for it again.
                if (currentPage != 1) {
                    AlreadyEnrollActivity.this.currentPage = currentPage - 1;
                    isLoading = false;
                    return;
                }

                // Only a first-page failure gets here: that one error code shows the empty view,
                // and any other failure shows the network-failure view.
                if ("API_COMM_002".equals(iResponseResult.code)){
                    Config.setNoDataView(true,ll_no_data,swipe_container,rv_already_enroll);
                }else {
                    Config.setNetFailView(true,ll_net_fail,swipe_container,rv_already_enroll);
                }
            }

            @Override
            public void onNetworkTimeout(Context context) {
                super.onNetworkTimeout(context);
                if (swipe_container.isRefreshing()){
                    //取消刷新动画
                    swipe_container.setRefreshing(false);
                }
                if (currentPage != 1) {
                    AlreadyEnrollActivity.this.currentPage = currentPage - 1;
                    isLoading = false;
                    return;
                }
                Config.setNetFailView(true,ll_net_fail,swipe_container,rv_already_enroll);
            }

            @Override
            public void onSuccess(MyActivityListResult iResultModel) {
                super.onSuccess(iResultModel);
                // An answer for a page a refresh has since replaced is dropped (the parameter
                // shadows the field); the refresh's own answer clears the spinner.
                if (currentPage != AlreadyEnrollActivity.this.currentPage) {
                    return;
                }
                // Any success hides the network-failure view, even when page 1 came back empty.
                Config.setNetFailView(false,ll_net_fail,swipe_container,rv_already_enroll);
                if (iResultModel!=null){
                    if (iResultModel.result.data!=null&&iResultModel.result.data.length>0){
                        for (MyActivityListResult.BaseMyActivityList.MyActivityData item: iResultModel.result.data){
                            MyActivityBean bean=new MyActivityBean(item);
                            beanList.add(bean);
                        }
                        Config.setNoDataView(false,ll_no_data,swipe_container,rv_already_enroll);
                        // Integer.parseInt throws on a missing or non-numeric total. Below 8, for
                        // example "5", isLoading is left true and the footer marks the end, so
                        // scrolling asks for nothing more.
                        if (Integer.parseInt(iResultModel.result.total)<8){
                            isLoading=true;
                            adapter.setNoMore(true);
                        }else {
                            isLoading=false;
                        }
                        // The adapter always gets the full accumulated list, not just the new
                        // page.
                        adapter.updateItems(beanList);
                    }else {
                        //第一页就没有数据时显示无数据
                        if (AlreadyEnrollActivity.this.currentPage==1){
                            Config.setNoDataView(true,ll_no_data,swipe_container,rv_already_enroll);
                        }else {
                            // An empty later page ends paging the same way a short total does.
                            isLoading=true;
                            adapter.setNoMore(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // The spinner is cleared only after the rows have been handled, so the scroll
                // listener cannot start paging before they are in place.
                if (swipe_container.isRefreshing()){
                    //取消刷新动画
                    swipe_container.setRefreshing(false);
                }
            }
        });
        getMyActivityListTask.executeRequest();
    }

    @OnClick({R.id.tv_refresh})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                //设置当前页
                currentPage=1;
                beanList.clear();
                // The footer is reset before the reload; the page-1 answer then decides again
                // whether more pages exist.
                adapter.setNoMore(false);
                getMyActivityList(currentPage);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            showIsPlaying(iv_playing);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 手动统计页面onPause
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 手动统计页面onResume
        StatService.onResume(this);
    }

    @Override
    public void onRefresh() {
        // The swipe has already turned the spinner on, so paging waits. A later page that is still
        // loading is thrown away on arrival, because currentPage is now 1.
        currentPage=1;
        beanList.clear();
        adapter.setNoMore(false);
        getMyActivityList(currentPage);
    }

    @Override
    public void onItemClick(View itemView, Object data, int position, int whichChild) {
        // The cast needs the adapter to pass the row's MyActivityBean as data.
        MyActivityBean bean=(MyActivityBean)data;
        Bundle mBundle=new Bundle();
        mBundle.putString("order_id",bean.getOrder_id());
        mBundle.putString("activity_id",bean.getId());
        // The detail screen gets both ids under the keys "order_id" and "activity_id".
        skip(MyActivityEnrollDetailActivity.class,mBundle,false);
    }


}
