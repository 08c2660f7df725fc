/*
 * Shows the signed-in user's collected lessons as a paged list with pull-to-refresh,
 * load-on-scroll, and empty or network-failure placeholders. initElement, run from onViewCreated,
 * wires up the views and adapter and asks for page 1. The scroll listener, onRefresh and the retry
 * button all go through getMyCollection, whose callback appends each page to dataList and hands
 * the whole list to the adapter. currentPage and isLoading are shared between the scroll listener
 * and the callbacks: isLoading blocks further page requests and also stays true once the last page
 * has arrived. Tapping an item opens LessonDetailActivity with the lesson's fields in a Bundle.
 */
package com.example.xiaohe.gooddirector.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.activity.LessonDetailActivity;
import com.example.xiaohe.gooddirector.adapter.LessonAdapter;
import com.example.xiaohe.gooddirector.bean.LessonListBean;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.MyCollectionLessonTask;
import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.CollectionLessonResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class CollectionLessonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerViewItemClickListener {
    /**
     * Root view inflated in onCreateView; initElement finds every child view through it, so it
     * must run after onCreateView.
     */
    private View view;
    private RecyclerView rv_lesson;
    private SwipeRefreshLayout swipe_container;
    //管理收藏课程
    private LessonAdapter adapter;
    /**
     * Holds the items from every page loaded so far; each successful page appends to it, and
     * refresh or retry clears it.
     */
    private List<LessonListBean> dataList;
    //rv布局管理器
    private LinearLayoutManager layoutManager;
    //代表recyclerview是否在加载数据
    private boolean isLoading;
    //当前第几页
    private int currentPage = 1;
    /**
     * Placeholder layouts that Config switches on in place of the swipe container and list.
     */
    private LinearLayout ll_no_data, ll_net_fail;
    private TextView tv_refresh, tv_remind;

    //user Service操作类
    private IUserService userService;
    /**
     * Loaded once in initElement; its user ID goes into every request and it is also handed to the
     * adapter.
     */
    private User user;

    /**
     * 获取我的收藏的值课程列表
     */
    private void getMyCollection(final int currentPage) {
        // The callbacks capture the page parameter, which shadows the field, so each response
        // knows which page it asked for. The host activity is cast to LogoutListener, so an
        // activity that does not implement it throws ClassCastException here.
        MyCollectionLessonTask task = new MyCollectionLessonTask(mActivity, (LogoutListener) getActivity(), "3",
                user.getUserId(), "f70604a2298e11e792934439c44fda44", currentPage + "", "10");
        task.setCallback(new RequestCallBack<CollectionLessonResult>() {
            @Override
            public void onFail(Context context, CollectionLessonResult collectionLessonResult) {
                super.onFail(context, collectionLessonResult);
                // Every failure path stops the refresh spinner first. A later page then keeps the
                // list shown; page 1 replaces it with either the empty view or the failure view.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (currentPage != 1) {
                    // Rolls the field back so the next scroll asks for the same page again; for
                    // example, a failed page 3 leaves currentPage at 2, and the next scroll
                    // increments it back to 3.
                    CollectionLessonFragment.this.currentPage = currentPage - 1;
                    isLoading = false;
                    return;
                }
                if ("API_COMM_002".equals(collectionLessonResult.code)) {//没有收藏课程
                    Config.setNoDataView(true, ll_no_data, swipe_container, rv_lesson);
                } else {
                    Config.setNetFailView(true, ll_net_fail, swipe_container, rv_lesson);
                }
            }

            @Override
            public void onNetworkTimeout(Context context) {
                super.onNetworkTimeout(context);
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // A timeout follows the same rollback as onFail, but page 1 always gets the
                // failure view because there is no result code to check.
                if (currentPage != 1) {
                    CollectionLessonFragment.this.currentPage = currentPage - 1;
                    isLoading = false;
                    return;
                }
                Config.setNetFailView(true, ll_net_fail, swipe_container, rv_lesson);
            }

            @Override
            public void onSuccess(CollectionLessonResult collectionLessonResult) {
                super.onSuccess(collectionLessonResult);
                // Drops responses that are out of date: if a refresh resets the field to 1 while
                // page 3 is still loading, the late page 3 reply returns here and is not appended
                // to the cleared list.
                if (currentPage != CollectionLessonFragment.this.currentPage) {
                    return;
                }
                Config.setNetFailView(false, ll_net_fail, swipe_container, rv_lesson);
                if (collectionLessonResult != null) {
                    if (collectionLessonResult.result.data != null && collectionLessonResult.result.data.length > 0) {
                        for (CollectionLessonResult.BaseCollectionLesson.LessonResult result : collectionLessonResult.result.data) {
                            // Entries without a course are skipped, so a page made only of such
                            // entries adds nothing.
                            if (result.course != null) {
                                LessonListBean bean = new LessonListBean(result.course);
                                dataList.add(bean);
                            }
                        }
                        // Can only be true when no usable course has been collected across all
                        // pages so far.
                        if (dataList.size() == 0) {//一条课程都没有收藏
                            Config.setNoDataView(true, ll_no_data, swipe_container, rv_lesson);
                        }
                        //是否已经没有数据了
                        if (Integer.parseInt(collectionLessonResult.result.total) < 10) {
                            isLoading = true;
                            adapter.setNoMore(true);
                        } else {
                            isLoading = false;
                        }
                        // Passes the whole accumulated list, not just this page.
                        adapter.updateItems(dataList);
                    } else {//没有数据
                        if (currentPage == 1) {
                            Config.setNoDataView(true, ll_no_data, swipe_container, rv_lesson);
                        } else {
                            // An empty later page marks the end of the list; the list already
                            // shown stays in place, and notifyDataSetChanged redraws the adapter
                            // with its no-more state.
                            isLoading = true;
                            adapter.setNoMore(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs after the list is updated, so the spinner only stops once the new items are
                // in place.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
            }
        });
        task.executeRequest();
    }

    private void initElement() {
        //user操作类
        userService = new UserServiceImpl(mActivity);
        user = userService.findAllUser();

        ll_net_fail = (LinearLayout) view.findViewById(R.id.ll_net_fail);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        tv_remind = (TextView) view.findViewById(R.id.tv_remind);
        tv_remind.setText("暂无收藏课程");

        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        rv_lesson = (RecyclerView) view.findViewById(R.id.rv_lesson);
        //为了下拉进度条展示而已的
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light);
        // Starts the spinner before the first request; while it spins, the scroll listener returns
        // early and cannot start a second load.
        swipe_container.setRefreshing(true);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setDistanceToTriggerSync(10);
        //创建课程列表
        dataList = new ArrayList<>();
        adapter = new LessonAdapter(mActivity, user);
        adapter.setItemClickListener(this);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_lesson.setLayoutManager(layoutManager);
        rv_lesson.setAdapter(adapter);
        rv_lesson.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires only when the last adapter position is on screen; for example, with 10
                // items, position 9 must be visible.
                if (lastVisibleItem + 1 == adapter.getItemCount()) {
                    boolean isRefreshing = swipe_container.isRefreshing();
                    if (isRefreshing) {
                        return;
                    }

                    if (!isLoading) {
                        // isLoading is set before the request so repeated scroll events cannot
                        // request the same page twice. onSuccess clears it when more pages remain,
                        // and a failed later page clears it so the page can be asked for again.
                        isLoading = true;
                        currentPage++;
                        //获取数据
                        getMyCollection(currentPage);
                    }
                }
            }
        });
        //获取数据
        getMyCollection(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                // Same reset as onRefresh: back to page 1, drop collected items, clear the
                // adapter's no-more state, then refetch.
                currentPage = 1;
                dataList.clear();
                adapter.setNoMore(false);
                getMyCollection(currentPage);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root in the view field so initElement, called later from
        // onViewCreated, can look up child views.
        view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_collection_lesson, container, false);
        return view;
    }

    /**
     * recyclerview中收藏课程的点击事件
     *
     * @param v
     * @param data
     * @param position
     * @param type
     */
    @Override
    public void onItemClick(View v, Object data, int position, int type) {
        // The adapter supplies the clicked LessonListBean as data. Its fields go under string keys
        // in the Bundle passed to skip.
        LessonListBean bean = (LessonListBean) data;
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        bundle.putString("name", bean.getName());
        bundle.putString("spend", bean.getSpend());
        bundle.putString("could_look", bean.getCould_look());
        bundle.putString("reader_count", bean.getFake_count_reader());
        bundle.putString("cover_img", bean.getCover_image_path());
        bundle.putString("author_name", bean.getAuthor_name());
        skip(LessonDetailActivity.class, bundle, false);
    }

    /**
     * SwipeRefreshLayout中下拉刷新的监听事件
     */
    @Override
    public void onRefresh() {
        // Resetting the field to 1 also makes onSuccess discard any later page still in flight.
        // isLoading is left as it is and is reassigned when the page 1 reply arrives.
        currentPage = 1;
        dataList.clear();
        adapter.setNoMore(false);
        getMyCollection(1);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initElement();
    }
}
