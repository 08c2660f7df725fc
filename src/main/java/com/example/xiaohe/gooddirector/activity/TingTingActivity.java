/*
 * Drives an audio playback screen that shows and controls a player it reaches only through
 * broadcasts. It loads the audio list 10 items per request into a RecyclerView whose header holds
 * the player controls. It sends each newly seen page to the player with an "update_list" broadcast
 * and asks the player to play an item by position. The player reports back through MusicBroadcast,
 * which sets musicModel, refreshes the header and rebuilds a CountDownTimer that moves the seek
 * bar once a second while audio plays. Praise and collect requests act on musicModel and broadcast
 * their outcome so other listeners can update.
 */
package com.example.xiaohe.gooddirector.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.adapter.TingTingAdapter;
import com.example.xiaohe.gooddirector.bean.DataDictionaryBean;
import com.example.xiaohe.gooddirector.bean.MusicModel;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.CollectTask;
import com.example.xiaohe.gooddirector.httpTask.GetAudioListTask;
import com.example.xiaohe.gooddirector.httpTask.IsCollectionTask;
import com.example.xiaohe.gooddirector.httpTask.PraiseAudioTask;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.GetAudioListResult;
import com.example.xiaohe.gooddirector.model.IsCollectionResult;
import com.example.xiaohe.gooddirector.pop.SharePop;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.ShareSDKUtil;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;
import com.example.xiaohe.gooddirector.widget.LineFeedLayout;
import com.example.xiaohe.gooddirector.widget.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class TingTingActivity extends BaseActivity implements View.OnClickListener, RecyclerViewItemClickListener {
    @ViewInject(R.id.rv_tingting)
    private RecyclerView rv_tingting;//整体列表
    @ViewInject(R.id.tv_praise_count)
    private TextView tv_praise_count;//点赞数量
    @ViewInject(R.id.tv_collect)
    private TextView tv_collect;//收藏数量

    //头部
    private TextView tv_title;//标题
    private TextView tv_tea_name;//老师姓名
    private TextView tv_honor;//老师头衔
    private TextView tv_biography;//老师简介
    private RoundCornerImageView iv_tea_head;//老师头像
    private LineFeedLayout lfl_marks;//标签

    private ImageView iv_cover_img;//主题图片
    private ImageView iv_play,iv_next,iv_last;//播放\下一首\上一首
    private ImageView iv_buffering;//正在缓冲

    private SeekBar sb_seekBar;//进度条

    private TextView tv_total_time;//总共时长
    private TextView tv_current_time;//当前时长


    /**
     * Natural height of the player block, measured in getHeader; the first page load scrolls past
     * the header only when this is above 0.
     */
    private int headerHeight;//头部高度  用来处理滚动

    private LinearLayoutManager layoutManager;//列表管理者
    private TingTingAdapter adapter;//适配器
    /**
     * Running sum of every dy passed to the scroll listener, so it holds the distance scrolled
     * since the screen was created.
     */
    private int overallYScroll = 0;//累计滚动距离

    private MusicBroadcast musicBroadcast;//广播（接收服务数据）
    private int bufferingProcess;//缓冲进度

    private ObjectAnimator animator;//转动动画

    /**
     * All loaded items in page order, including the first item of page 1, which is left out of the
     * list sent to the player.
     */
    private List<MusicModel> datas;//列表数据

    private Intent serviceIntent;//服务启动
    private MusicModel musicModel;//音乐对象
    private String audioUrl;//音频详情地址
    /**
     * Playback position in milliseconds as last reported with "nowtime", clamped to 0 or more.
     */
    private int currentTime;//当前时间

    /**
     * Built by CountDown but not started there; updateMusicUI starts or cancels it depending on
     * the play state, and every new player report cancels and replaces it.
     */
    private CountDownTime countDownTime = null;//定时任务

    /**
     * Index the player last reported with "music_position"; playWithPosition skips the request
     * when asked for this same index.
     */
    private int currentPosition;//当前所在的位置

    private String audioId;//接收到的点击音频的id
    /**
     * When true, the first successful page load scrolls the list so item 1 sits at the top, and
     * the flag is then cleared so this happens once.
     */
    private boolean isShowAll;//从哪里进来的
    private boolean ADD_DATA;

   private boolean isLoading;//判断是否加载中
    /**
     * Page number of the latest request, starting at 1; it is raised before each load-more and
     * lowered again if that request fails or times out.
     */
    private int curr_page = 1;//当前页

    /**
     * Status code from the player's last "service.to.activity" report; the value 41001 makes the
     * time display restart from 00:00.
     */
    private int code;//服务传来的音乐状态码

    private IUserService userService;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ting_ting);
        ViewUtils.inject(this);
        initElement();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in initElement; unregistering it here, before super, stops
        // reports from reaching the views of a destroyed screen.
        if (null != musicBroadcast){
            unregisterReceiver(musicBroadcast);//注销广播
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onStart() {
        // This one Intent object stays in serviceIntent and is reused by getAudioList and the seek
        // bar listener, which change its action and add extras. Each later send therefore also
        // carries extras put on it earlier, such as control_type. Both of those users rely on
        // onStart having created it.
        serviceIntent = new Intent();
        serviceIntent.setAction("music_control");
        serviceIntent.putExtra("control_type",40001);//启动
        sendBroadcast(serviceIntent);
        super.onStart();
    }

    private void initElement() {
        userService = new UserServiceImpl(this);
        // The user found here supplies the user id for the collect and collection-status requests.
        user = userService.findAllUser();
        //获取上个页面传过来的数据audioId,isShowAll
        Bundle bundle = getIntent().getBundleExtra("data");
        if (null != bundle){
            audioId = bundle.getString("audioId");
            isShowAll = bundle.getBoolean("isShowAll");
        }
        musicBroadcast = new MusicBroadcast();//广播对象
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("service.to.activity");//接收服务信息
        filter.addAction("buffering_update");//缓冲进度
        filter.addAction("wait_playing");//是否等待播放
        registerReceiver(musicBroadcast,filter);

        datas = new ArrayList<>();
        rv_tingting.setHasFixedSize(true);//设置recyclerview高度固定
        layoutManager = new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false);//LayoutManager(列表的布局方式)
        rv_tingting.setLayoutManager(layoutManager);
        // The adapter is given currentPosition, still 0 at this point; setPosition keeps it in
        // step later as the player reports.
        adapter = new TingTingAdapter(this,currentPosition);//适配器
        // The header is built before the adapter is attached, so every header view field is set
        // before any broadcast or callback uses it. onItemClick subtracts 1 from the adapter
        // position to skip this header row.
        adapter.setHeadView(getHeader());//头部的数据
        rv_tingting.setAdapter(adapter);
        rv_tingting.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load-more fires when the last visible position plus 1 equals the item count,
                // meaning the final adapter row is on screen; with 11 rows it triggers once row 10
                // becomes visible.
                overallYScroll = overallYScroll + dy;//获取滚动距离
                //判断是否滚动到底部
                if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    // isLoading is set before the request and cleared by a successful page whose
                    // total is 10 or more, or by a failed one (which also steps the page back), so
                    // fast scrolling cannot request the same page twice.
                    if (!isLoading) {
                        isLoading = true;//更新isLoading
                        curr_page = curr_page + 1;//更新curr_page
                        getAudioList(curr_page);//获取更多数据
                    }
                }
            }
        });
        adapter.setItemClickListener(this);//设置列表的点击事件
        getAudioList(curr_page);
    }

    /**
     * 获取头部item
     * @return
     */
    private View getHeader() {
        // Inflating with the RecyclerView as parent but attachToRoot false gives the header the
        // list's layout params without adding it; the adapter places it.
        View view = LayoutInflater.from(this).inflate(R.layout.header_tingting,rv_tingting,false);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_tea_name = (TextView) view.findViewById(R.id.tv_tea_name);
        tv_honor = (TextView) view.findViewById(R.id.tv_honor);
        tv_biography = (TextView) view.findViewById(R.id.tv_biography);
        iv_tea_head = (RoundCornerImageView) view.findViewById(R.id.iv_tea_head);
        lfl_marks = (LineFeedLayout) view.findViewById(R.id.lfl_marks);

        iv_cover_img = (ImageView) view.findViewById(R.id.iv_cover_img);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        // These three buttons live in the inflated header, not the activity layout that the
        // @OnClick binding covers, so their listener is set here.
        iv_play.setOnClickListener(this);
        iv_next = (ImageView) view.findViewById(R.id.iv_next);
        iv_next.setOnClickListener(this);
        iv_last = (ImageView) view.findViewById(R.id.iv_last);
        iv_last.setOnClickListener(this);

        sb_seekBar = (SeekBar) view.findViewById(R.id.sb_seekBar);
        sb_seekBar.setOnSeekBarChangeListener(new MySeekBarListener());

        iv_buffering = (ImageView) view.findViewById(R.id.iv_buffering);
        // One full turn takes 2000 ms; the animation runs only while isShowWaiting shows the
        // buffering icon.
        animator = ObjectAnimator.ofFloat(iv_buffering,"rotation",0f,360.0f);
        animator.setDuration(2000);
        // An INFINITE count repeats the animation forever. Linear interpolation keeps the rotation
        // speed even.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());

        tv_total_time = (TextView) view.findViewById(R.id.tv_total_time);
        tv_current_time = (TextView) view.findViewById(R.id.tv_current_time);

        //获取高度
        LinearLayout ll_player = (LinearLayout) view.findViewById(R.id.ll_player);
        // Measuring with UNSPECIFIED on both axes lets the block report its natural size before
        // any layout pass; without this, getMeasuredHeight would still be 0 here.
        ll_player.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        headerHeight = ll_player.getMeasuredHeight();

        return view;
    }

    @Override
    @OnClick(value = {R.id.iv_share,R.id.tv_collect,R.id.tv_praise_count})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_share:
                //分享
                showShareAppPop();
                break;
            case R.id.tv_collect:
                //收藏
                if (null == musicModel){
                    break;
                }
                // isCollected comes from the last collection-status check or collect result, so
                // the tap flips the state: collected sends "2", otherwise "1".
                if (isCollected){
                    status = "2";//不收藏
                }else {
                    status = "1";//收藏
                }
                collect(status);
                break;
            case R.id.tv_praise_count:
                //点赞
                if (null == musicModel){
                    break;
                }
                // Praise state is kept only locally, keyed by audio id under "audio_praise", and
                // it decides whether the tap praises or cancels.
                boolean isPraised = preferenceService.getBooleanMessage("audio_praise",musicModel.getId(),false);
                String status = isPraised ? "2" : "1";//已点赞则取消点赞，否则点赞
                praiseAudio(musicModel.getId(),status);
                break;
            case R.id.iv_play:
                //播放\暂停
                sendAction("music_control","control_type",40002);
                break;
            case R.id.iv_last:
                //上一首
                sendAction("music_control","control_type",40004);
                break;
            case R.id.iv_next:
                //下一首
                sendAction("music_control","control_type",40003);
                break;
        }
    }

    //音频列表的item的点击事件
    @Override
    public void onItemClick(View view, Object o, int position, int viewType) {
        // Subtracting 1 skips the header row, so tapping the first audio row asks for index 0.
        playWithPosition(position - 1);
    }

    /**
     * 点赞或取消点赞
     * @param id
     * @param type
     */
    private void praiseAudio(final String id, final String type) {
        // A type of "1" praises and "2" cancels. onFail only runs the base handling, so on failure
        // the count, icon and stored flag stay as they were.
        PraiseAudioTask task = new PraiseAudioTask(mActivity, mActivity,"操作中...", id, type);
        task.setCallback(new RequestCallBack<XhResult>(){

            @Override
            public void onFail(Context context, XhResult obj) {
                super.onFail(context, obj);
            }

            @Override
            public void onSuccess(XhResult result) {
                super.onSuccess(result);
                Intent intent = new Intent();
                intent.setAction("update_music_praise");
                // Only "1" and "2" change anything; for any other type the broadcast goes out
                // carrying just its action.
                if ("1".equals(type)){
                    //点赞成功
                    ToastUtils.toastCollectOrPraise(mActivity, true, 0);
                    tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.home_fab_icon_sel), null, null, null);
                    tv_praise_count.setTextColor(getResources().getColor(R.color.color_main));
                    // The model's count moves with the praise, as the service's copy does. With
                    // "12", praising shows 13 and cancelling shows 12 again. An empty count is 0.
                    int praiseCount = TextUtils.isEmpty(musicModel.getCount_praise()) ? 0 : Integer.parseInt(musicModel.getCount_praise());
                    musicModel.setCount_praise((praiseCount + 1) + "");
                    tv_praise_count.setText(musicModel.getCount_praise());
                    preferenceService.saveBooleanMessage("audio_praise",id,true);
                    intent.putExtra("musicId",id);
                    intent.putExtra("praise",true);
                }else if ("2".equals(type)){
                    //取消点赞
                    ToastUtils.toastCollectOrPraise(mActivity, false, 0);
                    tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.home_fab_icon_nor), null, null, null);
                    tv_praise_count.setTextColor(getResources().getColor(R.color.color_999999));
                    // Cancelling lowers the model's count by one, so "13" becomes "12", and the
                    // stored praise flag for this id is then cleared.
                    musicModel.setCount_praise((Integer.parseInt(musicModel.getCount_praise()) - 1) + "");
                    tv_praise_count.setText(musicModel.getCount_praise());
                    preferenceService.saveBooleanMessage("audio_praise",id,false);
                    intent.putExtra("musicId",id);
                    intent.putExtra("praise",false);
                }
                // The broadcast carries "update_music_praise", the audio id and the new praise
                // state, so listeners can update their own copy.
                sendBroadcast(intent);
            }
        });
        task.executeRequest();
    }

    /**
     * 判断一组数据 是否有意义
     * @param model
     * @return
     */
    private boolean isNull(MusicModel model) {
        // Sharing needs a title, a displayed author name and a URL. If any of these is empty, or
        // there is no current audio, a toast is shown and the share is skipped.
        if (null == model || TextUtils.isEmpty(model.getTitle()) || TextUtils.isEmpty(model.getDisplay_author_name()) || TextUtils.isEmpty(model.getUrl())) {
            ToastUtils.toast(mActivity, "数据为空，请重试");
            return true;
        }
        return false;
    }

    private SharePop shareAppPop;

    public void showShareAppPop() {
        // The popup and its listener are built on first use and then reused. The listener reads
        // musicModel and audioUrl at tap time, so each share uses the audio current at that
        // moment.
        if (shareAppPop == null) {
            shareAppPop = new SharePop(this, new SharePop.ShareListener() {
                @Override
                public void copyUrl() {
                    //复制
                    Config.copyText(mActivity, "audioUrl", audioUrl);
                }

                @Override
                public void shareWechat() {
                    //微信
                    if (!isNull(musicModel)) {
                        ShareSDKUtil.shareWechatApp(mActivity, mActivity, 1, musicModel.getTitle(), musicModel.getDisplay_author_name(), musicModel.getCover_image_path(), audioUrl, musicModel.getUrl());
                    }
                }

                @Override
                public void shareWechatMoments() {
                    //朋友圈
                    if (!isNull(musicModel)) {
                        ShareSDKUtil.shareWechatMomentsApp(mActivity, mActivity, 1, musicModel.getTitle(), musicModel.getDisplay_author_name(), musicModel.getCover_image_path(), audioUrl, musicModel.getUrl());
                    }
                }

                @Override
                public void shareQQ() {
                    //QQ
                    if (!isNull(musicModel)) {
                        ShareSDKUtil.shareQQApp(mActivity, mActivity, 1, musicModel.getTitle(), musicModel.getDisplay_author_name(), musicModel.getCover_image_path(), audioUrl, musicModel.getUrl());
                    }
                }

                @Override
                public void shareQQZone() {
                    //qq空间
                    if (!isNull(musicModel)) {
                        ShareSDKUtil.shareQZoneApp(mActivity, mActivity, 1, musicModel.getTitle(), musicModel.getDisplay_author_name(), musicModel.getCover_image_path(), audioUrl, musicModel.getUrl());
                    }
                }

                @Override
                public void shareSinaWeibo() {
                    //新浪
                    if (!isNull(musicModel)) {
                        // This target receives only the cover image and audioUrl, while the other
                        // targets also receive the title, author and audio URL.
                        ShareSDKUtil.shareSinaApp(mActivity, mActivity, 1, musicModel.getCover_image_path(), audioUrl);
                    }
                }
            });
        }
        // The popup is anchored at the bottom centre of rl_pop_container with no offset.
        shareAppPop.showAtLocation((View) findViewById(R.id.rl_pop_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Collected state of the shown audio, set by getIsCollection and by each successful collect.
     */
    private boolean isCollected;
    private String status;
    /**
     * Collection count shown on tv_collect; it is parsed from the model after each status check
     * and moved by one after each collect.
     */
    private int collectCount;

    /**
     * 收藏或取消收藏
     * @param status
     */

    private void collect(final String status) {
        // A status of "1" collects and "2" removes; the fixed ids passed here are also used by
        // getAudioList and getIsCollection.
        CollectTask task = new CollectTask(mActivity, mActivity,
                "操作中...", musicModel.getId(),
                "collection_type_02", user.getUserId(),
                "f70604a2298e11e792934439c44fda44", "be12913a298b11e792934439c44fda44", status);
        task.setCallback(new RequestCallBack<XhResult>(){

            @Override
            public void onFail(Context context, XhResult obj) {
                super.onFail(context, obj);
            }

            @Override
            public void onSuccess(XhResult result) {
                super.onSuccess(result);
                Intent intent = new Intent();
                intent.setAction("update_music_collect");
                intent.putExtra("musicId",musicModel.getId());
                // Any status other than "1" is handled as a removal. With collectCount at 7,
                // collecting shows 8 and removing shows 6.
                if ("1".equals(status)){
                    ToastUtils.toastCollectOrPraise(mActivity, true, 1);
                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.lis_collect_sel), null, null, null);
                    isCollected = true;
                    collectCount = collectCount + 1;
                    tv_collect.setText(collectCount + "");
                    tv_collect.setTextColor(getResources().getColor(R.color.color_main));
                    intent.putExtra("collect",true);
                }else{
                    ToastUtils.toastCollectOrPraise(mActivity, false, 1);
                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.lis_collect_nor), null, null, null);
                    isCollected = false;
                    collectCount = collectCount - 1;
                    tv_collect.setText(collectCount + "");
                    tv_collect.setTextColor(getResources().getColor(R.color.color_999999));
                    intent.putExtra("collect",false);
                }
                // The broadcast carries "update_music_collect", the audio id and the new state for
                // other listeners.
                sendBroadcast(intent);
            }
        });
        task.executeRequest();
    }

    /**
     * 获取音频列表
     */
    private void getAudioList(final int curr_page) {
        // Asks for page curr_page with a page size of "10". The parameter shadows the field, so
        // the callbacks use the page this request was made for.
        GetAudioListTask task = new GetAudioListTask(this, this, "f70604a2298e11e792934439c44fda44", String.valueOf(curr_page), "10", "", "", "", "");
        task.setCallback(new RequestCallBack<GetAudioListResult>() {
            @Override
            public void onFail(Context context, GetAudioListResult obj) {
                super.onFail(context, obj);
                // A failed or timed-out later page steps the field back and clears isLoading so
                // that scrolling to the end retries it. For example, a failed page 3 leaves
                // curr_page at 2, and the next load asks for page 3 again. A failed page 1 changes
                // nothing.
                if (1 != curr_page){
                    TingTingActivity.this.curr_page = curr_page - 1;
                    isLoading = false;
                }
            }

            @Override
            public void onNetworkTimeout(Context context) {
                super.onNetworkTimeout(context);
                if (1 != curr_page){
                    TingTingActivity.this.curr_page = curr_page - 1;
                    isLoading = false;
                }
            }

            @Override
            public void onSuccess(GetAudioListResult result) {
                super.onSuccess(result);
                // A missing or empty data array skips the list update entirely.
                if (null != result.result.data && result.result.data.length > 0) {
                    ArrayList<MusicModel> list = new ArrayList<>();
                    int position = 0;
                    for (int i = 0; i < result.result.data.length; i++) {
                            //首页第一条不传给服务
                            if (!(0 == i && 1 == curr_page)){
                                list.add(new MusicModel(result.result.data[i]));
                            }

                        MusicModel item = new MusicModel(result.result.data[i]);
                        // position keeps the in-page index of the item whose id matches audioId
                        // and stays 0 with no match. Later pages may also set it, but it is used
                        // only for page 1.
                        if (!TextUtils.isEmpty(audioId) && audioId.equals(item.getId())){//选中index
                            position = i;
                        }

                        datas.add(item);
                    }
                    // Each page number is sent to the player once, tracked by a "music_page" flag
                    // saved under that number. A page whose flag is already set is still shown but
                    // not resent.
                    if (!preferenceService.getBooleanMessage("music_page",curr_page + "",false)){
                        serviceIntent.setAction("update_list");
                        serviceIntent.putParcelableArrayListExtra("music_list", list);
                        sendBroadcast(serviceIntent);
                        preferenceService.saveBooleanMessage("music_page",curr_page + "",true);
                    }

                    // A total below 10 marks the end: isLoading stays true so the scroll listener
                    // never asks again, and the adapter shows no more. The total must parse as an
                    // integer.
                    if (Integer.parseInt(result.result.total) <10){
                        isLoading = true;
                        adapter.setNoMore(true);
                    }else{
                        isLoading = false;
                    }

                    // The adapter receives the whole accumulated list, not just this page.
                    adapter.updateItems(datas);

                    // This runs only after the header has a measured height, and at most once per
                    // screen.
                    if (isShowAll && headerHeight > 0){
                        layoutManager.scrollToPositionWithOffset(1, 0);
                        isShowAll = false;
                    }

                    //初始化的时候才会进来
                    if (!TextUtils.isEmpty(audioId) && 1 == curr_page){
                        playWithPosition(position);//播放相对应的音频
                    }
                }else {
                    // An empty later page ends paging the same way a short total does; an empty
                    // page 1 leaves the list empty and paging still open.
                    if (1 != curr_page){
                        isLoading = true;
                        adapter.setNoMore(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        task.executeRequest();
    }

    /**
     * 接受service数据的广播
     */
    private class MusicBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Three actions arrive here: full player reports, buffering percentages, and waiting
            // on or off.
            if ("service.to.activity".equals(action)){
                boolean isPlay = intent.getBooleanExtra("isplay",false);
                // Missing extras default to false and 0, so a report without them shows a paused
                // state with code 0.
                code = intent.getIntExtra("music_code",0);

                //这是传递音频
                musicModel = intent.getParcelableExtra("model");

                // The share address is the detail URL followed by the audio id.
                audioUrl = HttpUrl.URL.AUDIO_DETAILS + musicModel.getId();

                //更新UI
                tv_title.setText(musicModel.getTitle());
                tv_tea_name.setText(musicModel.getDisplay_author_name());
                tv_biography.setText(musicModel.getBiography());
                tv_honor.setText(musicModel.getAuthor_title());
                // Label views are cleared first, so each report replaces the tags rather than
                // adding to them. Each tag opens CategoryActivity with its name as the title and
                // "tingting" as inType.
                lfl_marks.removeAllViews();
                if (null != musicModel.getLabel_infos() && musicModel.getLabel_infos().size() > 0) {
                    for (final DataDictionaryBean bean : musicModel.getLabel_infos()) {
                        View view = LayoutInflater.from(mActivity).inflate(R.layout.marks_layout, null);
                        TextView tv_mark = (TextView) view.findViewById(R.id.tv_mark);
                        tv_mark.setText(bean.getName());
                        tv_mark.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title",bean.getName());
                                bundle.putString("inType", "tingting");
                                skip(CategoryActivity.class, bundle, false);
                            }
                        });
                        lfl_marks.addView(view);
                    }
                }
                // An empty praise count shows as "0".
                tv_praise_count.setText(TextUtils.isEmpty(musicModel.getCount_praise()) ? "0"
                        : musicModel.getCount_praise());

                // The praise icon and colour follow the stored local flag for this id, not a
                // server value.
                boolean isPraised = preferenceService.getBooleanMessage("audio_praise",musicModel.getId(),false);
                if (isPraised){
                    tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.home_fab_icon_sel), null, null, null);
                    tv_praise_count.setTextColor(getResources().getColor(R.color.color_main));
                }else {
                    tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.home_fab_icon_nor), null, null, null);
                    tv_praise_count.setTextColor(getResources().getColor(R.color.color_999999));
                }

                //获取是否收藏
                getIsCollection();

                tv_collect.setText(musicModel.getCount_collection());

                Glide.with(mActivity).load(musicModel.getAuthor_img()).thumbnail(0.2f).placeholder(R.mipmap.head_portrait).crossFade().into(iv_tea_head);

                Glide.with(mActivity).load(musicModel.getCover_image_path()).thumbnail(0.2f).placeholder(R.mipmap.lis_photo).error(R.mipmap.lis_photo).crossFade().into(iv_cover_img);
                // The reported index becomes currentPosition and the adapter's highlighted row; if
                // the extra is missing it becomes 0.
                currentPosition = intent.getIntExtra("music_position",0);
                if (null != adapter){
                    adapter.setPosition(currentPosition);//设置选中的位置
                }
                // Seek bar values are in milliseconds: a 180-second audio gives a max of 180000,
                // and progress, buffering and timer ticks all use that unit.
                sb_seekBar.setMax(musicModel.getSeconds() * 1000);//音乐时长
                tv_total_time.setText(XhDateUtil.getMinuteBySecond(musicModel.getSeconds(),false));

                // Code 41001 restarts the display: the old timer is cancelled and a new one covers
                // the full length. Any other code resumes from "nowtime".
                if (code == 41001) {
                    if (null != countDownTime) {
                        countDownTime.cancel();
                        countDownTime = null;
                    }
                    tv_current_time.setText("00:00");//当前时间
                    //时间的单位是毫秒,所以要把时间转化成毫秒 再更改计时器
                    CountDown(musicModel.getSeconds() * 1000);
                } else {
                    currentTime = intent.getIntExtra("nowtime", 0);
                    // Negative positions are clamped to 0 before they reach the seek bar and the
                    // timer.
                    if (currentTime < 0) {
                        currentTime = 0;
                    }
                    tv_current_time.setText(XhDateUtil.getMinuteBySecond(currentTime /1000 , false));
                    sb_seekBar.setProgress(currentTime);
                    if (null != countDownTime){
                        countDownTime.cancel();
                        countDownTime = null;
                    }
                    // The new timer covers only the time left: a length of 180 s and a nowtime of
                    // 60000 give 120000 ms.
                    CountDown((musicModel.getSeconds() *  1000) - currentTime);
                }


                //更新播放按钮的UI
                updateMusicUI(isPlay);
            }else if ("buffering_update".equals(action)){
                bufferingProcess = intent.getIntExtra("buffer_update",0);
                if (musicModel != null){
                    // The percentage becomes milliseconds on the same scale as the max: 50 percent
                    // of 180 s gives 90000. Reports that arrive before the first one sets
                    // musicModel are ignored.
                    sb_seekBar.setSecondaryProgress((bufferingProcess * musicModel.getSeconds() * 1000) / 100);
                }
            }else if ("wait_playing".equals(action)){
                boolean is_wait = intent.getBooleanExtra("is_wait",false);
                isShowWaiting(is_wait);
            }
        }
    }

    /**
     * 是否显示等待提示(转动)
     * @param is_wait
     */

    private void isShowWaiting(boolean is_wait) {
        // Showing starts the endless rotation; hiding ends it first, so it stops before the icon
        // turns invisible.
        if (is_wait){
            iv_buffering.setVisibility(View.VISIBLE);
            animator.start();
        }else {
            animator.end();
            iv_buffering.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点击音频播放服务
     * @param position
     */
    private void playWithPosition(int position) {
        // Asking for the index that is already current sends nothing.
        if (currentPosition != position){
            Intent intent = new Intent();
            intent.setAction("mainActivity.To.MusicService");//启动服务的filter
            intent.putExtra("music_position",position);
            sendBroadcast(intent);
        }
    }

    /**
     * 更新播放信息
     * @param isPlay
     */
    private void updateMusicUI(boolean isPlay) {
        // Also records the play state in GlobalValue and starts or cancels the current timer; if
        // no timer exists yet, only the icon and the flag change.
        if (isPlay){
            iv_play.setImageResource(R.mipmap.home_sus1_icon_nor);
            GlobalValue.ins(mActivity).setRadioIsPlay(true);
            if (null != countDownTime){
                countDownTime.start();
            }
        }else {
            iv_play.setImageResource(R.mipmap.home_play1_icon_nor);
            GlobalValue.ins(mActivity).setRadioIsPlay(false);
            if (null != countDownTime){
                countDownTime.cancel();
            }
        }
    }

    /**
     * 设置progerss的监听事件
     */
    private class MySeekBarListener implements SeekBar.OnSeekBarChangeListener{

        /**
         * Starts at 0, so releasing the bar before any change seeks to 0.
         */
        private int progressMs = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // progressMs holds the latest progress in milliseconds. Both dragging and the timer's
            // setProgress calls update it, and on release it is sent as the seek position.
            progressMs = progress;
            if (fromUser){
                //拖动进度条
                tv_current_time.setText(XhDateUtil.getMinuteBySecond(progressMs / 1000,false));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reuses serviceIntent and switches its action back to "music_control"; control 40005
            // with the millisecond value asks the player to seek.
            serviceIntent.setAction("music_control");
            serviceIntent.putExtra("control_type",40005);//拖动Progress
            serviceIntent.putExtra("progress",progressMs);//音乐时间
            sendBroadcast(serviceIntent);
            // Setting the progress again keeps the bar at the released spot until the timer or the
            // next report moves it.
            sb_seekBar.setProgress(progressMs);
        }
    }

    /**
     * 倒计时的方法
     * @param time 毫秒
     */

    private void CountDown(int time) {
        // The timer ticks every 1000 ms. Creating it does not start it; updateMusicUI does that.
        countDownTime = new CountDownTime(time, 1000);
    }

    /**
     *
     * 计时器
     */
    private class CountDownTime extends CountDownTimer {

        public CountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //每秒更新进度条和当前时间
            tv_current_time.setText(XhDateUtil.getMinuteBySecond((musicModel.getSeconds() * 1000 - (int) millisUntilFinished) / 1000, false));
            sb_seekBar.setProgress(musicModel.getSeconds() * 1000 - (int) millisUntilFinished);
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * 获取是否收藏接口
     */

    private void getIsCollection() {
        IsCollectionTask task = new IsCollectionTask(mActivity, mActivity, musicModel.getId(), user.getUserId(), "f70604a2298e11e792934439c44fda44");
        task.setCallback(new RequestCallBack<IsCollectionResult>() {
            @Override
            public void onFail(Context context, IsCollectionResult obj) {
                super.onFail(context, obj);
            }

            @Override
            public void onSuccess(IsCollectionResult result) {
                super.onSuccess(result);
                if (null != result){
                    // Only the exact reply "已收藏" counts as collected, and any other text clears
                    // the state. A null result leaves everything unchanged.
                    if ("已收藏".equals(result.result)){
                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.lis_collect_sel), null, null, null);
                        isCollected = true;
                        tv_collect.setTextColor(getResources().getColor(R.color.color_main));
                    }else{
                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.lis_collect_nor), null, null, null);
                        isCollected = false;
                        tv_collect.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                    // collectCount is taken from the model's collection count, which must parse as
                    // an integer.
                    collectCount = Integer.parseInt(musicModel.getCount_collection());
                }
            }
        });
        task.executeRequest();
    }
}
