/*
 * Shows the signed-in user's collected audio items in a pull-to-refresh list that loads ten per
 * page. Views are set up in onViewCreated, which also asks for page one. A scroll listener asks
 * for the next page when the last row is visible, and pull-to-refresh and the retry text both
 * clear the list and start again from page one. Each request's callback appends its items to
 * dataList, hands that whole list to the adapter, and uses currentPage and isLoading to allow or
 * stop further paging. Tapping a row opens the player screen with that item's audio id.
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
import com.example.xiaohe.gooddirector.activity.TingTingActivity;
import com.example.xiaohe.gooddirector.adapter.FMTIngtingAdapter;
import com.example.xiaohe.gooddirector.bean.MusicModel;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.MyCollectionAudioTask;
import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.CollectionAudioResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频收藏
 */
public class CollectionAudioFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerViewItemClickListener {
    private RecyclerView rv_tingting;
    private View view;
    /**
     * Every page loaded so far; it is given whole to the adapter after each success and emptied on
     * refresh or retry.
     */
    private List<MusicModel> dataList;
    /**
     * Page most recently requested: it goes up by one before each next-page request and back by
     * one when that request fails.
     */
    private int currentPage=1;
    private IUserService userService;
    private User user;
    private FMTIngtingAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set while a next page is pending or after the end of the list is reached; the scroll
     * listener requests nothing while it is true.
     */
    private boolean isLoading;
    private SwipeRefreshLayout swipe_container;

    private LinearLayout ll_net_fail;
    private LinearLayout ll_no_data;
    private TextView tv_refresh;
    private TextView tv_remind;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and keeps the root here; the lookups and the first load wait for
        // onViewCreated.
        view=inflater.inflate(R.layout.fragment_ting_ting, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initElement();
    }

    /**
     * Reads all views from the stored root, sets up the list and adapter, then asks for page one
     * with the spinner already on.
     */
    private void initElement() {
        userService=new UserServiceImpl(mActivity);
        // user supplies the user id each request sends, so it must be set before the first load.
        user=userService.findAllUser();

        ll_net_fail= (LinearLayout) view.findViewById(R.id.ll_net_fail);
        ll_no_data= (LinearLayout) view.findViewById(R.id.ll_no_data);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        tv_remind = (TextView) view.findViewById(R.id.tv_remind);
        tv_refresh.setOnClickListener(this);
        tv_remind.setText("暂无数据");
        dataList =new ArrayList<>();
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        rv_tingting = (RecyclerView) view.findViewById(R.id.rv_tingting);

        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light);
        swipe_container.setRefreshing(true);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setDistanceToTriggerSync(10);

        adapter=new FMTIngtingAdapter(mActivity);
        rv_tingting.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_tingting.setLayoutManager(layoutManager);
        rv_tingting.setAdapter(adapter);
        rv_tingting.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when the scroll state changes, not on every scroll step. A page is
                // requested only while isLoading is false and the container is not refreshing.
                // currentPage advances before the request goes out.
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

    /**
     * 去获取音频收藏
     */
    private void getMyCollection(final int currentPage) {
        // Requests ten items of the given page; the host activity has to implement LogoutListener
        // for this cast to work.
        MyCollectionAudioTask task=new MyCollectionAudioTask(mActivity, (LogoutListener) getActivity(),"collection_type_02",user.getUserId(),"f70604a2298e11e792934439c44fda44",String.valueOf(currentPage),"10");
        task.setCallback(new RequestCallBack<CollectionAudioResult>() {
            @Override
            public void onFail(Context context, CollectionAudioResult collectionAudioResult) {
                super.onFail(context, collectionAudioResult);
                // A failed next page rolls the counter back to the requested page minus one and
                // reopens paging, so page 4 failing leaves currentPage at 3 and the shown items
                // unchanged. Only page one failing shows the empty or error view.
                if(swipe_container.isRefreshing()){
                    swipe_container.setRefreshing(false);
                }
                if(currentPage!=1){
                    CollectionAudioFragment.this.currentPage=currentPage-1;
                    isLoading=false;
                    return;
                }
                if("API_COMM_002".equals(collectionAudioResult.code)){       //数据库中没有收藏
                    Config.setNoDataView(true,ll_no_data,swipe_container,rv_tingting);
                }else {
                    Config.setNetFailView(true,ll_net_fail,swipe_container,rv_tingting);
                }
            }
            @Override
            public void onNetworkTimeout(Context context) {
                super.onNetworkTimeout(context);
                if(swipe_container.isRefreshing()){
                    swipe_container.setRefreshing(false);
                }
                if(currentPage!=1){
                    CollectionAudioFragment.this.currentPage=currentPage-1;
                    isLoading=false;
                    return;
                }
                Config.setNetFailView(true,ll_net_fail,swipe_container,rv_tingting);
            }

            @Override
            public void onSuccess(CollectionAudioResult collectionAudioResult) {
                super.onSuccess(collectionAudioResult);
                // Ignores a reply for a page the counter has since moved away from, such as an old
                // page-2 reply after a refresh reset it to 1.
                if(currentPage!=CollectionAudioFragment.this.currentPage){
                    return;
                }
                // Any success hides a network-failure view left from an earlier attempt.
                Config.setNetFailView(false,ll_net_fail,swipe_container,rv_tingting);
                if(collectionAudioResult!=null){
                    if(collectionAudioResult.result.data!=null&&collectionAudioResult.result.data.length>0){
                        for (CollectionAudioResult.BaseCollectionAudio.AudioDatas music : collectionAudioResult.result.data) {
                            // Only null entries are skipped; every other entry is turned into a
                            // MusicModel from its audio field.
                            if(music!=null){
                                MusicModel musicModel=new MusicModel(music.audio);
                                dataList.add(musicModel);
                            }
                        }
                        if(dataList.size()==0){//加载完了后没有数据
                            Config.setNoDataView(true,ll_no_data,swipe_container,rv_tingting);
                        }
                        // Tests the server's total rather than this page's size: a total of 5
                        // marks the end and stops paging, while a total of 30 lets the next scroll
                        // ask for more. total must parse as an integer.
                        if(Integer.parseInt(collectionAudioResult.result.total)<10){    //总的数据个数
                            isLoading=true;
                            adapter.setNoMore(true);
                        }else {
                            isLoading=false;
                        }
                        adapter.updateItems(dataList);
                    }else {
                        // An empty page one means nothing is collected; an empty later page only
                        // marks the end and redraws the list with that mark.
                        if(currentPage==1){
                            Config.setNoDataView(true,ll_no_data,swipe_container,rv_tingting);
                        }else {
                            isLoading=true;
                            adapter.setNoMore(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // The spinner goes off last, after the items are in; while it is on, the scroll
                // listener asks for no pages.
                if(swipe_container.isRefreshing()){
                    swipe_container.setRefreshing(false);
                }
            }
        });
        task.executeRequest();
    }

    @Override
    public void onRefresh() {
        // Resets the counter, empties the list and removes the end mark before asking again, so
        // page one replaces the old items.
        currentPage=1;
        dataList.clear();
        adapter.setNoMore(false);
        getMyCollection(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_refresh:
                // The retry text on the empty or error view restarts from page one just as
                // pull-to-refresh does.
                currentPage=1;
                dataList.clear();
                adapter.setNoMore(false);
                getMyCollection(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object obj, int position, int type) {
        // Passes only the audio id to the player screen under the key audioId, not the whole item.
        MusicModel music= (MusicModel) obj;
        Bundle data=new Bundle();
        data.putString("audioId",music.getId());
        skip(TingTingActivity.class,data,false);
    }
}
