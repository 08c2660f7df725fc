/*
 * Shows a pull-to-refresh list of lessons, loaded ten per page through LessonListTask for the
 * stored user and an optional markId. Lifecycle order matters: onCreate reads markId from the
 * arguments, onCreateView keeps the inflated view, and onViewCreated builds widgets and requests
 * page 1. More pages come from the scroll listener. A swipe, a tap on tv_refresh or
 * refreshFromLocal action 9 clears dataList and reloads page 1. The request callback keeps
 * currentPage, isLoading and dataList consistent, and onStart and onStop report the page to
 * StatService as a matched pair.
 */
package com.example.xiaohe.gooddirector.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.activity.LessonDetailActivity;
import com.example.xiaohe.gooddirector.adapter.LessonAdapter;
import com.example.xiaohe.gooddirector.bean.LessonListBean;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.LessonListTask;
import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.LessonListResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerViewItemClickListener {

    /**
     * Last page requested; raised by the scroll listener and reset to 1 by each refresh path, and
     * lowered by one when a later page fails.
     */
    private int currentPage = 1;
    private LinearLayout ll_no_data;
    private TextView tv_refresh, tv_remind;
    private LessonAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Guards the scroll listener against a second request while one is in flight. It also stays
     * true after the last page has arrived.
     */
    private boolean isLoading;
    private RecyclerView rv_lesson;
    private SwipeRefreshLayout swipe_container;
    private LinearLayout ll_net_fail;
    private RelativeLayout rl_title;
    /**
     * Empty unless onCreate finds a markId argument; a Bundle without that key makes it null,
     * which TextUtils.isEmpty also treats as empty.
     */
    private String markId = "";
    private User user;
    private IUserService userService;
    private View view;
    /**
     * Grows with each successful page and is passed whole to the adapter; refresh paths clear it
     * first.
     */
    private List<LessonListBean> dataList;
    /**
     * Set only in onViewCreated, so refreshFromLocal ignores actions that arrive before the views,
     * dataList and adapter exist.
     */
    private boolean isCreated = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreated = true;
        initElement();
    }

    /**
     * Loads the user first because both the adapter and every lesson request use it; getLessonList
     * calls user.getUserId(), so findAllUser must return a user.
     */
    private void initElement() {
        userService = new UserServiceImpl(mActivity);
        user = userService.findAllUser();
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        // The title bar is hidden whenever a non-empty markId was supplied.
        if (!TextUtils.isEmpty(markId)) {
            rl_title.setVisibility(View.GONE);
        }
        // 网络超时布局
        ll_net_fail = (LinearLayout) view.findViewById(R.id.ll_net_fail);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        tv_remind = (TextView) view.findViewById(R.id.tv_remind);
        tv_remind.setText("暂无课程");
        // 初始化SwipeRefreshLayout
        swipe_container = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
        rv_lesson = (RecyclerView) view.findViewById(R.id.rv_lesson);
        // 设置下拉 刷新/释放 的时候显示的颜色属性
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light);
        // Shows the spinner for the first load, and the scroll listener also checks it, so no
        // extra page is requested meanwhile.
        swipe_container.setRefreshing(true);
        swipe_container.setOnRefreshListener(this);
        // 设置手指在屏幕下拉多少距离会被触发
        swipe_container.setDistanceToTriggerSync(10);
        dataList = new ArrayList<>();
        adapter = new LessonAdapter(mActivity, user);
        adapter.setItemClickListener(this);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL,
                false);
        rv_lesson.setLayoutManager(layoutManager);
        rv_lesson.setAdapter(adapter);
        rv_lesson.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 是最后一个可见的ITEM且不在加载或刷新时才加载下一页
                if (layoutManager.findLastVisibleItemPosition() + 1 == adapter
                        .getItemCount()) {
                    // Example: with 20 items, a last visible position of 19 gives 19 + 1 == 20,
                    // which triggers a request for currentPage + 1.
                    boolean isRefreshing = swipe_container.isRefreshing();
                    if (!isLoading && !isRefreshing) {
                        isLoading = true;
                        currentPage++;
                        getLessonList(currentPage);
                    }
                }
            }
        });
        getLessonList(1);
    }

    /**
     * Stores markId in the arguments Bundle, which Android keeps when it re-creates the fragment,
     * unlike a constructor field.
     */
    public static ClassRoomFragment newInstance(String markId) {
        ClassRoomFragment classRoomFragment = new ClassRoomFragment();
        Bundle args = new Bundle();
        args.putString("markId", markId);
        classRoomFragment.setArguments(args);
        return classRoomFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            markId = bundle.getString("markId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_class_room, container, false);
        return view;
    }

    /**
     * 获取课堂的列表
     *
     * @param page
     */
    private void getLessonList(final int page) {
        // The page size is fixed at "10", matching the total < 10 check in onSuccess. The host
        // activity must implement LogoutListener for this cast to succeed.
        LessonListTask task = new LessonListTask(mActivity, (LogoutListener) getActivity(), user.getUserId(), String.valueOf(page), "10", "", markId, "");
        task.setCallback(new RequestCallBack<LessonListResult>() {
            @Override
            public void onFail(Context context, LessonListResult result) {
                super.onFail(context, result);
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // A failed later page rolls currentPage back so the same page is asked for again
                // on the next scroll: page 4 failing leaves currentPage at 3.
                if (page != 1) {
                    currentPage = page - 1;
                    isLoading = false;
                    return;
                }
                // On the first page, the result code "API_COMM_002" is treated as an empty list
                // and gets the no-data layout; any other failure code gets the network-failure
                // layout.
                if ("API_COMM_002".equals(result.code)) {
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
                if (page != 1) {
                    currentPage = page - 1;
                    isLoading = false;
                    return;
                }
                Config.setNetFailView(true, ll_net_fail, swipe_container, rv_lesson);
            }

            @Override
            public void onSuccess(LessonListResult result) {
                super.onSuccess(result);
                // Ignores a reply for a page other than the current one, such as an old page-3
                // reply arriving after a refresh set currentPage back to 1.
                if (page != currentPage) {
                    return;
                }
                Config.setNetFailView(false, ll_net_fail, swipe_container, rv_lesson);
                if (result != null) {
                    // An empty later page sets noMore, redraws the adapter and keeps isLoading
                    // true, so scrolling stops requesting.
                    if (result.result.data == null || result.result.data.length <= 0) {
                        if (currentPage == 1) {
                            Config.setNoDataView(true, ll_no_data, swipe_container, rv_lesson);
                        } else {
                            isLoading = true;
                            adapter.setNoMore(true);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Config.setNoDataView(false, ll_no_data, swipe_container, rv_lesson);
                        for (LessonListResult.BaseListResult.ListData listData : result.result.data){
                            LessonListBean bean = new LessonListBean(listData);
                            dataList.add(bean);
                        }
                        // total is parsed as an integer and must be numeric. A value under 10,
                        // such as "6", ends paging; otherwise isLoading is released for the next
                        // scroll.
                        if(Integer.parseInt(result.result.total) < 10){
                            isLoading = true;
                            adapter.setNoMore(true);
                        }else{
                            isLoading = false;
                        }
                        adapter.updateItems(dataList);
                    }
                }
                // The spinner is stopped on every handled response, including a null result, but
                // not when the stale-page check returned early.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
            }
        });
        task.executeRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //刷新
            case R.id.tv_refresh:
                currentPage = 1;
                dataList.clear();
                adapter.setNoMore(false);
                getLessonList(currentPage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // isLoading stays true until the response arrives, so the scroll listener cannot request
        // an extra page during the refresh. Like onClick, this clears the adapter's no-more flag.
        isLoading = true;
        dataList.clear();
        adapter.setNoMore(false);
        currentPage = 1;
        getLessonList(1);
    }

    @Override
    public void refreshFromLocal(int action, Bundle bundle) {
        super.refreshFromLocal(action, bundle);
        // 8: 用户信息更新, 9: 课程列表刷新
        if (action == 8) {
            if (isCreated) {
                user = (User) bundle.getSerializable("user");
            }
        } else if (action == 9) {
            if (isCreated) {
                isLoading = true;
                dataList.clear();
                adapter.setNoMore(false);
                currentPage = 1;
                getLessonList(1);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop must report the same page name, so that each StatService start is paired with an
        // end.
        StatService.onPageStart(getActivity(), "kecheng");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatService.onPageEnd(getActivity(), "kecheng");
    }

    @Override
    public void onItemClick(View view, Object model, int position, int actionType) {
        // Items must be LessonListBean objects. Their fields are copied into the bundle as strings
        // for LessonDetailActivity, and the fake reader count is sent under "reader_count".
        LessonListBean bean = (LessonListBean) model;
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
}
