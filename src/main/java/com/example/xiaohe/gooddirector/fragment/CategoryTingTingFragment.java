/*
 * Shows a pull-to-refresh list of audio items for one markId, loaded ten per page through
 * GetAudioListTask and shown by FMTIngtingAdapter. The flow runs onCreateView, which keeps the
 * inflated view, then onViewCreated, which builds the widgets and requests page 1. Later pages
 * come from the scroll listener, and a swipe or a tap on tv_refresh clears the list and starts
 * again at page 1. currentPage, isLoading and datas are shared between the listeners and the
 * request callback. The callback uses them to drop stale responses, roll back a failed page and
 * stop paging when no more data is expected.
 */
package com.example.xiaohe.gooddirector.fragment;

import android.annotation.SuppressLint;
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
import com.example.xiaohe.gooddirector.activity.TingTingActivity;
import com.example.xiaohe.gooddirector.adapter.FMTIngtingAdapter;
import com.example.xiaohe.gooddirector.bean.MusicModel;
import com.example.xiaohe.gooddirector.httpTask.GetAudioListTask;
import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.GetAudioListResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CategoryTingTingFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerViewItemClickListener {

    /**
     * Last page requested; the scroll listener raises it before the request, and a failed
     * page-2-or-later request lowers it back.
     */
    private int currentPage = 1;
    private LinearLayout ll_no_data;
    private TextView tv_refresh, tv_remind;
    private FMTIngtingAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Blocks the scroll listener while a page is in flight, and stays true once the adapter has
     * been told there is no more data.
     */
    private boolean isLoading;
    private String markId;
    private RecyclerView rv_tingting;
    /**
     * Accumulates every loaded page and is handed whole to adapter.updateItems; refreshes clear it
     * before page 1 is fetched again.
     */
    private List<MusicModel> datas;
    private SwipeRefreshLayout swipe_container;
    private LinearLayout ll_net_fail;
    /**
     * Kept from onCreateView because initElement looks up every widget through it.
     */
    private View view;

    public CategoryTingTingFragment() {
    }

    /**
     * markId is set only through this constructor, which is why the class suppresses the
     * ValidFragment lint check; an instance Android re-creates through the empty constructor has a
     * null markId.
     */
    public CategoryTingTingFragment(String markId) {
        this.markId = markId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initElement();
    }

    /**
     * Needs the view field, which onCreateView sets before onViewCreated calls this, and builds
     * datas and the adapter that the callbacks later use.
     */
    private void initElement() {
        // 网络超时布局
        ll_net_fail = (LinearLayout) view.findViewById(R.id.ll_net_fail);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        tv_remind = (TextView) view.findViewById(R.id.tv_remind);
        tv_refresh.setOnClickListener(this);
        tv_remind.setText("暂无数据");
        datas = new ArrayList<>();
        // 初始化SwipeRefreshLayout
        swipe_container = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
        rv_tingting = (RecyclerView) view.findViewById(R.id.rv_tingting);
        // 设置下拉 刷新/释放 的时候显示的颜色属性
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light);
        // Shows the spinner for the first load, and isRefreshing() also keeps the scroll listener
        // from paging until that load ends.
        swipe_container.setRefreshing(true);
        swipe_container.setOnRefreshListener(this);
        // 设置手指在屏幕下拉多少距离会被触发
        swipe_container.setDistanceToTriggerSync(10);
        adapter = new FMTIngtingAdapter(mActivity);
        rv_tingting.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL,
                false);
        rv_tingting.setLayoutManager(layoutManager);
        rv_tingting.setAdapter(adapter);
        rv_tingting.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 是最后一个可见的ITEM且不在加载或刷新时才加载下一页
                if (layoutManager.findLastVisibleItemPosition() + 1 == adapter
                        .getItemCount()) {
                    // Example: with 10 rows, findLastVisibleItemPosition() returning 9 gives 9 + 1
                    // == 10, so the next page is fetched if nothing is loading or refreshing.
                    boolean isRefreshing = swipe_container.isRefreshing();
                    if (!isLoading && !isRefreshing) {
                        isLoading = true;
                        // Raised before the request so onSuccess can match the response page
                        // against currentPage.
                        currentPage++;
                        getAudioList(currentPage);
                    }
                }
            }
        });
        //单击事件
        adapter.setItemClickListener(this);
        //加载数据
        getAudioList(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ting_ting, container, false);
        return view;
    }

    /**
     * 获取听听列表
     *
     * @param page
     */
    private void getAudioList(final int page) {
        // Pages are requested ten at a time, and the host activity must implement LogoutListener
        // or this cast throws ClassCastException.
        GetAudioListTask task = new GetAudioListTask(mActivity, (LogoutListener) getActivity(), "f70604a2298e11e792934439c44fda44", String.valueOf(page), "10", "", "", markId, "");
        task.setCallback(new RequestCallBack<GetAudioListResult>() {
            @Override
            public void onFail(Context context, GetAudioListResult result) {
                super.onFail(context, result);
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // For a later page, rolls back so the next scroll retries it: if page 3 fails,
                // currentPage becomes 2 and the next scroll asks for 3 again.
                if (page != 1) {
                    currentPage = page - 1;
                    isLoading = false;
                    return;
                }
                // Only a failed first page replaces the list with the network-failure layout,
                // whose tv_refresh restarts loading.
                Config.setNetFailView(true, ll_net_fail, swipe_container, rv_tingting);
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
                Config.setNetFailView(true, ll_net_fail, swipe_container, rv_tingting);
            }

            @Override
            public void onSuccess(GetAudioListResult result) {
                super.onSuccess(result);
                // Drops responses for a page that is no longer current, such as a page-2 reply
                // arriving after a refresh reset currentPage to 1.
                if (page != currentPage) {
                    return;
                }
                Config.setNetFailView(false, ll_net_fail, swipe_container, rv_tingting);
                // An empty first page shows the no-data layout, while an empty later page marks
                // the adapter as finished and keeps isLoading true.
                if (result.result.data == null || result.result.data.length <= 0) {
                    if (currentPage == 1) {
                        Config.setNoDataView(true, ll_no_data, swipe_container, rv_tingting);
                    } else {
                        isLoading = true;
                        adapter.setNoMore(true);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Config.setNoDataView(false, ll_no_data, swipe_container, rv_tingting);
                    for (GetAudioListResult.BaseAudio.AudioContent audio : result.result.data){
                        MusicModel model = new MusicModel(audio);
                        datas.add(model);
                    }
                    // total must be a decimal integer string, or parseInt throws. Below the page
                    // size of 10, paging stops: "7" sets noMore and leaves isLoading true, so
                    // scrolling requests nothing more until a refresh.
                    if(Integer.parseInt(result.result.total) < 10){
                        isLoading = true;
                        adapter.setNoMore(true);
                    }else{
                        isLoading = false;
                    }
                    // Given the whole accumulated list, not just the page just received.
                    adapter.updateItems(datas);
                }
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
                // Starts over from page 1 with an empty list and clears the adapter's no-more flag
                // so paging can resume.
                currentPage = 1;
                datas.clear();
                adapter.setNoMore(false);
                getAudioList(currentPage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        datas.clear();
        adapter.setNoMore(false);
        getAudioList(currentPage);
    }

    @Override
    public void onItemClick(View view, Object model, int position, int actionType) {
        // The adapter must deliver MusicModel items here, since the cast fails for any other type;
        // only the id is passed on, under "audioId".
        MusicModel musicModel = (MusicModel) model;
        Bundle bundle = new Bundle();
        bundle.putString("audioId", musicModel.getId());
        skip(TingTingActivity.class, bundle, false);
    }
}
