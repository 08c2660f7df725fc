/*
 * Shows the stored user's system messages as a paged list, 10 per request, with pull-to-refresh, a
 * retry button and load-more when the list is scrolled to its last row. The scroll listener, the
 * refresh handlers and the request callbacks share currentPage, isLoading and the accumulated list
 * datas. isLoading blocks extra page requests while one is pending or after the last page. Refresh
 * and retry reset the page to 1 and clear datas. Each successful page is appended and the whole
 * list is handed to the adapter, and tapping a row opens a screen chosen by the message type.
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
import com.example.xiaohe.gooddirector.adapter.MessageAdapter;
import com.example.xiaohe.gooddirector.bean.SystemMsg;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.GetSystemMsgTask;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.GetSystemMsgResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener ,RecyclerViewItemClickListener{
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipe_container;     //下拉刷新容器

    @ViewInject(R.id.rv_message)
    private RecyclerView rv_message;                //消息列表

    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;                   //播放动画图片

    @ViewInject(R.id.ll_net_fail)
    private LinearLayout ll_net_fail;               //网络加载失败

    @ViewInject(R.id.ll_no_data)
    private LinearLayout ll_no_data;                //暂无数据

    @ViewInject(R.id.tv_remind)
    private TextView tv_remind;                     //暂无数据提示语

    private MessageAdapter adapter;                 //消息列表适配器
    private LinearLayoutManager layoutManager;

    private IUserService userService;               //用户表service
    private User user;
    /**
     * Holds every page loaded so far; only refresh and retry clear it.
     */
    private List<SystemMsg> datas;                  //消息列表
    /**
     * Page of the latest request; load-more raises it before asking, and a failed later page
     * lowers it again.
     */
    private int currentPage = 1;                    //页码
    /**
     * True while a load-more request is pending or once no further page is expected; the scroll
     * listener asks for nothing while it is set.
     */
    private boolean isLoading;                      //是否加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        ViewUtils.inject(this);
        initElement();
    }

    //****************************************************************************************************************基础操作
    //初始化控件
    private void initElement() {
        userService = new UserServiceImpl(mActivity);

        // getSystemMsg reads this user's id and creation value without a null check, so a stored
        // user must exist before this screen opens.
        user = userService.findAllUser();
        //暂无消息提示语
        tv_remind.setText("暂无消息");
        datas = new ArrayList<>();

        // Opening the screen counts as reading the messages, so the new-message flag is cleared.
        preferenceService.saveBooleanMessage("xh_good_director","new_system_msg",false);

        //下拉刷新容器
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light);
        //设置转圈小时灵敏度
        swipe_container.setDistanceToTriggerSync(10);
        //开始转圈圈
        swipe_container.setRefreshing(true);
        //下拉刷新监听
        swipe_container.setOnRefreshListener(this);

        //创建适配器
        adapter = new MessageAdapter(this);
        // Taps reach onItemClick in this activity.
        adapter.setItemClickListener(this);

        //系统消息列表
        rv_message.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_message.setLayoutManager(layoutManager);
        rv_message.setAdapter(adapter);
        // While the first page loads the spinner is on, and the isRefreshing check below stops
        // load-more from firing alongside it.
        rv_message.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断移动在最后一个条目的时候继续加载更多数据
                if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount() ) {
                    boolean isRefreshing = swipe_container.isRefreshing();
                    if (!isLoading && !isRefreshing) {
                        isLoading = true;
                        // The page is raised before the request is sent, so the callbacks can
                        // compare their own page with the current one.
                        currentPage++;
                        getSystemMsg(currentPage);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //获取系统消息
        getSystemMsg(1);
    }

    private void getSystemMsg(final int currentPage) {
        // The page size is fixed at "10", the same number onSuccess compares total against.
        GetSystemMsgTask task = new GetSystemMsgTask(mActivity, mActivity, user.getUserId(), "", "", String.valueOf(currentPage), "10",user.getCreated());
        task.setCallback(new RequestCallBack<GetSystemMsgResult>() {
            @Override
            public void onFail(Context context, GetSystemMsgResult result) {
                super.onFail(context, result);

                // Fail and timeout both stop the spinner. A failed later page steps back and keeps
                // the rows shown; a failed first page shows the failure view.
                if (swipe_container.isRefreshing()) {
                    //停止转圈圈
                    swipe_container.setRefreshing(false);
                }
                // Here currentPage is the callback's parameter, the page this request asked for.
                if (currentPage != 1) {
                    SystemMessageActivity.this.currentPage = currentPage - 1;
                    isLoading = false;
                    return;
                }
                //获取数据失败
                Config.setNetFailView(true,ll_net_fail,swipe_container,rv_message);
            }

            @Override
            public void onNetworkTimeout(Context context) {
                super.onNetworkTimeout(context);

                if (swipe_container.isRefreshing()) {
                    //停止转圈圈
                    swipe_container.setRefreshing(false);
                }
                if (currentPage != 1) {
                    SystemMessageActivity.this.currentPage = currentPage - 1;
                    isLoading = false;
                    return;
                }
                //获取数据失败
                Config.setNetFailView(true,ll_net_fail,swipe_container,rv_message);
            }

            @Override
            public void onSuccess(GetSystemMsgResult result) {
                super.onSuccess(result);
                // An answer for a page a refresh has since replaced is dropped (the parameter
                // shadows the field); the refresh's own answer clears the spinner.
                if (currentPage != SystemMessageActivity.this.currentPage) {
                    return;
                }

                // Any earlier failure view is hidden as soon as a current answer arrives.
                Config.setNetFailView(false,ll_net_fail,swipe_container,rv_message);

                if (result != null) {
                    // A page with rows is appended; an empty or missing data array is handled in
                    // the else branch.
                    if (result.result.data != null && result.result.data.length > 0) {
                        Config.setNoDataView(false,ll_no_data,swipe_container,rv_message);
                        //存储数据
                        for (GetSystemMsgResult.BaseSystemMsg.MessageContent messageContent : result.result.data) {
                            SystemMsg systemMsg = new SystemMsg(messageContent);
                            datas.add(systemMsg);
                        }
                        //判断是否可继续加载
                        if (Integer.parseInt(result.result.total)< 10) {
                            isLoading = true;
                            adapter.setNoMore(true);
                        } else {
                            isLoading = false;
                        }
                        // The whole accumulated list is passed each time, not only the new page.
                        adapter.updateItems(datas);
                    } else{
                        // An empty first page shows the no-data view, and an empty later page ends
                        // loading instead.
                        if(SystemMessageActivity.this.currentPage==1){
                            //暂无数据
                            Config.setNoDataView(true,ll_no_data,swipe_container,rv_message);
                        }else{
                            //禁止加载更多
                            isLoading = true;
                            adapter.setNoMore(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // The spinner is stopped after the rows are in place, which also lets load-more
                // run again.
                if (swipe_container.isRefreshing()) {
                    //停止转圈圈
                    swipe_container.setRefreshing(false);
                }
            }
        });
        task.executeRequest();
    }

    //****************************************************************************************************************监听事件
    //点击事件
    @OnClick({ R.id.tv_refresh })
    public void onClick(View v){
        // The retry button, shown with the failure view, reloads from page 1 the same way a
        // pull-to-refresh does.
        switch (v.getId()){
            case R.id.tv_refresh:
                //重新获取数据
                currentPage =1;
                datas.clear();
                //允许加载更多
                adapter.setNoMore(false);
                getSystemMsg(currentPage);
                break;
            default:
                break;
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        //重新获取数据
        currentPage =1;
        // The list is cleared before the request so the first page replaces the old rows instead
        // of being added after them.
        datas.clear();
        //允许加载更多
        adapter.setNoMore(false);
        getSystemMsg(currentPage);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The playing animation is checked each time the window gets focus again, such as on
        // return from a message screen.
        if(hasFocus){
            //判断是否在播放
            showIsPlaying(iv_playing);
        }
    }

    //消息点击
    @Override
    public void onItemClick(View v, Object item, int pos, int tag) {
        // Message type "1" or an empty type opens the message details with the message passed
        // along; "2", "3" and "4" open the member, purchase and enrollment screens, and any other
        // type does nothing.
        SystemMsg systemMsg = (SystemMsg) item;

        //按消息类型跳转
        if("1".equals(systemMsg.getMsg_type())||"".equals(systemMsg.getMsg_type())){
            //消息详情
            Bundle bundle = new Bundle();
            bundle.putSerializable("systemMsg", systemMsg);
            skip(MsgDetailsActivity.class,bundle,false);
        }else if("2".equals(systemMsg.getMsg_type())){
            //会员中心
            skip(MyVipActivity.class, false);
        }else if("3".equals(systemMsg.getMsg_type())){
            //我的购买
            skip(AlreadyBuyActivity.class, false);
        }else if("4".equals(systemMsg.getMsg_type())){
            //比赛报名
            skip(AlreadyEnrollActivity.class, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu statistics are told when this page is shown and left.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
