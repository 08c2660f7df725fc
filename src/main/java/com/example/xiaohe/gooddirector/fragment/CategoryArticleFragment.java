/*
 * Lists the articles of one tag in a RecyclerView, ten per page, with pull-to-refresh and loading
 * more on scroll. The scroll listener, the refresh paths and the request callback share
 * currentPage and isLoading. Scrolling to the end raises currentPage and requests that page. The
 * callback then appends the results, marks the end of the list, or rolls the page back on failure.
 * Both refresh and the retry button reset to page 1 and clear the list before requesting.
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
import com.example.xiaohe.gooddirector.activity.ArticleDetailsActivity;
import com.example.xiaohe.gooddirector.adapter.ArticleAdapter;
import com.example.xiaohe.gooddirector.bean.ArticleContent;
import com.example.xiaohe.gooddirector.httpTask.GetArticleListTask;
import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.GetArticleListResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目主页的“文章”页：按标签（markId）分页显示文章列表
 */
@SuppressLint("ValidFragment")
public class CategoryArticleFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerViewItemClickListener {

    /**
     * Page last requested, starting at 1. The scroll listener raises it before a request, and a
     * failed later page lowers it again.
     */
    private int currentPage = 1;
    private LinearLayout ll_no_data;
    private TextView tv_refresh, tv_remind;
    private ArticleAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * True while a next page is in flight. It is also left true once the end is reached, so
     * scrolling stops requesting.
     */
    private boolean isLoading;
    private String markId;
    private RecyclerView rv_article;
    private List<ArticleContent> datas;
    private SwipeRefreshLayout swipe_container;
    private LinearLayout ll_net_fail;
    private View view;

    public CategoryArticleFragment() {
    }

    /**
     * markId is sent as the tag filter of every list request; the no-argument constructor leaves
     * it null.
     */
    public CategoryArticleFragment(String markId) {
        this.markId = markId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initElement();
    }

    /**
     * Runs from onViewCreated, so the view field set in onCreateView is already inflated. It wires
     * up the views and sends the first request, for page 1.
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
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        rv_article = (RecyclerView) view.findViewById(R.id.rv_lesson);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light);
        // Starts in the refreshing state so the spinner shows during the first load; the request
        // callbacks turn it off.
        swipe_container.setRefreshing(true);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setDistanceToTriggerSync(10);
        adapter = new ArticleAdapter(mActivity);
        rv_article.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_article.setLayoutManager(layoutManager);
        rv_article.setAdapter(adapter);
        rv_article.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 是最后一个可见的ITEM且不在加载或刷新时才加载下一页
                if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    boolean isRefreshing = swipe_container.isRefreshing();
                    if (!isLoading && !isRefreshing) {
                        isLoading = true;
                        currentPage++;
                        getArticleList(currentPage);
                    }
                }
            }
        });
        //单击事件
        adapter.setItemClickListener(this);
        //加载数据
        getArticleList(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_collection_lesson, container, false);
        return view;
    }

    /**
     * 获取该栏目的文章列表
     *
     * @param page
     */
    private void getArticleList(final int page) {
        // Requests the given page with size "10", markId as the tag and empty strings for the
        // other filters. The host activity must implement LogoutListener or the cast fails.
        GetArticleListTask task = new GetArticleListTask(mActivity, (LogoutListener) getActivity(), String.valueOf(page), "10", "", markId, "");
        task.setCallback(new RequestCallBack<GetArticleListResult>() {
            @Override
            public void onFail(Context context, GetArticleListResult result) {
                super.onFail(context, result);
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // A failed later page undoes the increment and clears isLoading. For example, if
                // page 3 fails, currentPage goes back to 2 and the next scroll retries page 3.
                // Only a failure on page 1 shows the failure layout.
                if (page != 1) {
                    currentPage = page - 1;
                    isLoading = false;
                    return;
                }
                Config.setNetFailView(true, ll_net_fail, swipe_container, rv_article);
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
                Config.setNetFailView(true, ll_net_fail, swipe_container, rv_article);
            }

            @Override
            public void onSuccess(GetArticleListResult result) {
                super.onSuccess(result);
                // Drops a response for a page that is no longer current, for example a page 2
                // result that arrives after a refresh reset currentPage to 1.
                if (page != currentPage) {
                    return;
                }
                Config.setNetFailView(false, ll_net_fail, swipe_container, rv_article);
                if (result.result.data == null || result.result.data.length <= 0) {
                    // An empty page 1 shows the no-data layout. An empty later page instead marks
                    // the end and sets isLoading true so scrolling stops.
                    if (currentPage == 1) {
                        Config.setNoDataView(true, ll_no_data, swipe_container, rv_article);
                    } else {
                        isLoading = true;
                        adapter.setNoMore(true);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Config.setNoDataView(false, ll_no_data, swipe_container, rv_article);
                    for (GetArticleListResult.BaseGetArticleList.ArticleDatas article : result.result.data) {
                        datas.add(new ArticleContent(article));
                    }
                    // A reported total below 10 marks the end. For example, total 7 sets noMore
                    // and leaves isLoading true, while 10 or more clears isLoading so the next
                    // scroll can load.
                    if (Integer.parseInt(result.result.total) < 10) {
                        isLoading = true;
                        adapter.setNoMore(true);
                    } else {
                        isLoading = false;
                    }
                    // datas builds up across pages and is handed whole to the adapter each time;
                    // the refresh paths clear it first.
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
                // Same reset as onRefresh: back to page 1 with an empty list and the end marker
                // cleared, then a new request.
                currentPage = 1;
                datas.clear();
                adapter.setNoMore(false);
                getArticleList(currentPage);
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
        getArticleList(currentPage);
    }

    @Override
    public void onItemClick(View view, Object obj, int position, int type) {//跳转到文章详情
        ArticleContent articleContent = (ArticleContent) obj;
        // Only a non-null item opens the detail screen, passed as the serializable
        // "ArticleContent" entry of the "data" bundle.
        if (articleContent != null) {
            Bundle data = new Bundle();
            data.putSerializable("ArticleContent", articleContent);
            skip(ArticleDetailsActivity.class, data, false);
        }
    }
}
