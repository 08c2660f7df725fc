/*
 * Shows the signed-in user's collected articles in a pull-to-refresh list that loads ten items per
 * page. initElement wires the views and asks for page one. The scroll listener then asks for each
 * next page once the last row is on screen, while pull-to-refresh and the retry text both clear
 * the list and start again from page one. Each request's callback appends its rows to dataList,
 * hands that whole list to the adapter, and sets currentPage and isLoading to decide whether more
 * pages may be requested. Tapping a row opens the detail screen with that article.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.activity.ArticleDetailsActivity;
import com.example.xiaohe.gooddirector.adapter.CollectionAdapter;
import com.example.xiaohe.gooddirector.bean.ArticleContent;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.MyCollectionArticleTask;
import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.CollectionArticleResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class CollectionArticleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerViewItemClickListener {
    private SwipeRefreshLayout swipe_container;
    private RecyclerView rv_collections;
    private View view;
    private IUserService userService;
    private User user;
    private ImageView iv_playing;
    /**
     * Holds every page loaded so far; the adapter gets this whole list after each successful load,
     * so clearing it is what empties the screen on refresh.
     */
    private  List<ArticleContent> dataList;
    private  CollectionAdapter adapter;
    /**
     * Page most recently requested: it starts at 1, goes up by one before each next-page request
     * and goes back by one when that request fails.
     */
    private int currentPage=1;
    /**
     * True while a next-page request is pending or once the end of the list is reached; the scroll
     * listener asks for nothing while it is set.
     */
    private boolean isLoading;
    private LinearLayout ll_net_fail;
    private LinearLayout ll_no_data;
    private TextView tv_refresh;
    private TextView tv_remind;

    /**
     * Needs view to be inflated already, since every lookup goes through it; the spinner is
     * switched on before the closing page-one request so that load shows as in progress.
     */
    private void initElement() {
        userService=new UserServiceImpl(mActivity);
        // user supplies the user id for every request, so it must be set here before the first
        // getMyCollection call.
        user=userService.findAllUser();
        rv_collections = (RecyclerView) view.findViewById(R.id.rv_collections);
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        iv_playing = (ImageView) view.findViewById(R.id.iv_playing);

        ll_net_fail= (LinearLayout) view.findViewById(R.id.ll_net_fail);
        ll_no_data= (LinearLayout) view.findViewById(R.id.ll_no_data);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        tv_remind = (TextView) view.findViewById(R.id.tv_remind);
        tv_remind.setText("暂无收藏内容");
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light);
        swipe_container.setRefreshing(true);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setDistanceToTriggerSync(10);

        dataList =new ArrayList<>();
        adapter=new CollectionAdapter(mActivity);

        rv_collections.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_collections.setLayoutManager(layoutManager);
        rv_collections.setAdapter(adapter);
        rv_collections.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires on every scroll step, so isLoading is what stops the same page
                // from being requested more than once. Paging is also held back while the
                // container is refreshing. currentPage advances before the request goes out.
                if(layoutManager.findLastVisibleItemPosition()+1==adapter.getItemCount()){
                    boolean refresh=swipe_container.isRefreshing();
                    if(!isLoading&&!refresh){
                        isLoading=true;
                        currentPage++;
                        getMyCollection(currentPage);
                    }
                }
            }
        });
        adapter.setItemClickListener(this);
        getMyCollection(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initElement runs right after inflation because it reads all its views from this root.
        view=inflater.inflate(R.layout.fragment_collection_article, container,false);
        initElement();
        return view;
    }

    @Override
    public void onRefresh() {
        // Starts over: the counter is reset, the list emptied and the end-of-list mark removed
        // before the request, so the new page one replaces what was shown.
        currentPage=1;
        dataList.clear();
        adapter.setNoMore(false);
        getMyCollection(1);
    }

    /**
     * 获取我的收藏内容文章
     */
    private void getMyCollection(final int currentPage) {
        // Requests ten items of the given page; the host activity must implement LogoutListener or
        // this cast fails.
        MyCollectionArticleTask task=new MyCollectionArticleTask(mActivity, (LogoutListener) getActivity(),"collection_type_01",user.getUserId(),"f70604a2298e11e792934439c44fda44",String.valueOf(currentPage),"10");
        task.setCallback(new RequestCallBack<CollectionArticleResult>() {
            @Override
            public void onFail(Context context, CollectionArticleResult collectionArticleResult) {
                super.onFail(context, collectionArticleResult);
                // A failed next page only rolls the counter back and reopens paging, leaving the
                // shown rows as they are; for example a failed page 3 sets currentPage to 2, so
                // the next scroll asks for page 3 again. Only a failed page one swaps in the empty
                // or error view.
                if(swipe_container.isRefreshing()){
                    swipe_container.setRefreshing(false);
                }
                if(currentPage!=1){
                    CollectionArticleFragment.this.currentPage=currentPage-1;
                    isLoading=false;
                    return;
                }
                if("API_COMM_002".equals(collectionArticleResult.code)){       //数据库中没有收藏
                    Config.setNoDataView(true,ll_no_data,swipe_container,rv_collections);
                }else {
                    Config.setNetFailView(true,ll_net_fail,swipe_container,rv_collections);
                }
            }
            @Override
            public void onNetworkTimeout(Context context) {
                super.onNetworkTimeout(context);
                if(swipe_container.isRefreshing()){
                   swipe_container.setRefreshing(false);
                }
                if(currentPage!=1){
                    CollectionArticleFragment.this.currentPage=currentPage-1;
                    isLoading=false;
                    return;
                }
                Config.setNetFailView(true,ll_net_fail,swipe_container,rv_collections);
            }

            @Override
            public void onSuccess(CollectionArticleResult collectionArticleResult) {
                super.onSuccess(collectionArticleResult);
                // Drops a reply whose page no longer matches the counter, such as a page-3 reply
                // arriving after a refresh reset it to 1, so stale rows are not appended.
                if(currentPage!=CollectionArticleFragment.this.currentPage){
                    return;
                }
                // Any success hides a network-failure view left from an earlier attempt.
                Config.setNetFailView(false,ll_net_fail,swipe_container,rv_collections);
                if(collectionArticleResult!=null){
                    if(collectionArticleResult.result.data!=null&&collectionArticleResult.result.data.length>0){
                        for (CollectionArticleResult.BaseCollection.CollectionDatas articleCollect : collectionArticleResult.result.data) {
                            // Entries without an article are skipped, so a page can add fewer rows
                            // than the server sent.
                            if(articleCollect.article!=null){
                                ArticleContent articleContent=new ArticleContent(articleCollect.article);
                                dataList.add(articleContent);
                            }
                        }
                        if(dataList.size()==0){//加载完了后没有数据
                            Config.setNoDataView(true,ll_no_data,swipe_container,rv_collections);
                        }
                        // Compares the server's total, not this page's size, against 10: a total
                        // of 7 marks the end so paging stops, while a total of 25 reopens paging.
                        // total must parse as an integer.
                        if(Integer.parseInt(collectionArticleResult.result.total)<10){    //总的数据个数
                            isLoading=true;
                            adapter.setNoMore(true);
                        }else {
                            isLoading=false;
                        }
                        adapter.updateItems(dataList);
                    }else {
                        // An empty page means no collections at all on page one; on a later page
                        // it marks the end of the list and stops further paging.
                        if(currentPage==1){
                            Config.setNoDataView(true,ll_no_data,swipe_container,rv_collections);
                        }else {
                            isLoading=true;
                            adapter.setNoMore(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // The spinner is cleared only after the rows are in, and clearing it lets the
                // scroll listener ask for pages again.
                if(swipe_container.isRefreshing()){
                    swipe_container.setRefreshing(false);
                }
            }
        });
        task.executeRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_refresh:
                // The retry text on the empty or error view restarts from page one the same way
                // pull-to-refresh does.
                currentPage=1;
                dataList.clear();
                adapter.setNoMore(false);
                getMyCollection(currentPage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object obj, int position, int type) {//跳转到文章详情
        // obj is the tapped row's ArticleContent, passed whole to the detail screen under the key
        // ArticleContent, so it has to remain Serializable.
        ArticleContent articleContent= (ArticleContent) obj;
        if(articleContent!=null){
            Bundle data=new Bundle();
            data.putSerializable("ArticleContent",articleContent);
            skip(ArticleDetailsActivity.class,data,false);
        }
    }
}
