/*
 * Shows the member page in one of two layouts, chosen from the status of the locally stored user.
 * Members see a card with avatar, nickname and expiry date. Other users see a join page that loads
 * a web page and offers sharing and purchase. initElement derives vipState and passes it to
 * initIsVip, which sets which layout is visible and starts the web load; initVipDatas then fills
 * the card. Purchase goes through getOrderInfo to BuyVipActivity and exchange goes to
 * ExchangeVipActivity, and onActivityResult re-reads the user after either returns and redraws the
 * page.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.GetOrderInfoTask;
import com.example.xiaohe.gooddirector.listener.OnMyScrollLinstener;
import com.example.xiaohe.gooddirector.model.OrderInfoResult;
import com.example.xiaohe.gooddirector.pop.SharePop;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.DialogStyles;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.ShareSDKUtil;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.widget.MyScrollView;
import com.example.xiaohe.gooddirector.widget.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;

/**
 * @description 我的会员
 */
public class MyVipActivity extends BaseActivity{
    @ViewInject(R.id.ll_net_fail)
    private LinearLayout ll_net_fail;
    @ViewInject(R.id.sv_vip)
    private MyScrollView sv_vip;
    @ViewInject(R.id.wv_vip)
    private WebView wv_vip;
    @ViewInject(R.id.layout_no_vip)
    private LinearLayout layout_no_vip;
    @ViewInject(R.id.layout_is_vip)
    private LinearLayout layout_is_vip;
    @ViewInject(R.id.iv_head)
    private RoundCornerImageView iv_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_time;
    @ViewInject(R.id.iv_top_bg)
    private ImageView iv_top_bg;
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.tv_vip_state)
    private TextView tv_vip_state;
    @ViewInject(R.id.tv_join_vip)
    private TextView tv_join_vip;
    @ViewInject(R.id.ll_pb)
    private LinearLayout ll_pb;
    @ViewInject(R.id.tv_refresh)
    private TextView tv_refresh;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    /**
     * Holds "1" for member, "2" for never joined and "3" for expired; initIsVip changes nothing
     * for any other value.
     */
    private String vipState;
    private User user;
    private IUserService userService;
    private String webUrl;
    /**
     * Set by onReceivedError for a main-frame failure and cleared at each page start, so
     * onPageFinished knows whether to bring the web view back.
     */
    private boolean isError;
    /**
     * Becomes true only in the payment branch of onActivityResult, and finish reads it.
     */
    private boolean isVip;
    /**
     * Read from the "type" key of the launching intent's "data" bundle; it stays null when that
     * bundle is absent.
     */
    private String intentType;
    /**
     * TO_EXCHANGE is the request code sent to the exchange screen, and FROM_EXCHANGE is the result
     * code that marks a successful exchange.
     */
    private static final int TO_EXCHANGE=1;
    private static final int FROM_EXCHANGE=2;
    private SharePop shareAppPop;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        ViewUtils.inject(this);
        initElement();
    }

    //初始化
    private void initElement() {
        userService=new UserServiceImpl(mActivity);
        user=userService.findAllUser();
        Bundle data = getIntent().getBundleExtra("data");
        if(data!=null){
            intentType = data.getString("type");
        }
        webUrl = HttpUrl.URL.VIP_SHARE;
        // Status "1" always means member. Otherwise, a card number with status "3" means expired,
        // and no card number or status "2" means not joined. For example, status "3" with an empty
        // card number falls to the last branch and becomes "2".
        if("1".equals(user.getStatus())){//VIP
            vipState="1";
        }else if(!TextUtils.isEmpty(user.getCard_number()) && !"2".equals(user.getStatus())){
            if("3".equals(user.getStatus())){//已过期
                vipState="3";
            }
        }else{//未开通
            vipState="2";
        }
        // Must run before the layout_is_vip check below, since that check reads the visibility
        // this call sets.
        initIsVip(vipState);
        WebSettings settings = wv_vip.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The progress panel shows from page start to page finish, and a failure swaps the web
        // view for the retry panel until a later load finishes without error.
        wv_vip.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isError) {
                    if (ll_net_fail.getVisibility() == View.VISIBLE) {
                        ll_net_fail.setVisibility(View.GONE);
                    }
                    if (wv_vip.getVisibility() == View.GONE) {
                        wv_vip.setVisibility(View.VISIBLE);
                    }
                }
                ll_pb.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared here so that a reload started from tv_refresh can succeed after an
                // earlier failure.
                isError = false;
                ll_pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed images, scripts and other sub-resources are ignored; only a failure of
                // the page itself shows the retry panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                isError = true;
                wv_vip.setVisibility(View.GONE);
                ll_net_fail.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link, so tapping a link inside
                // the page leaves the current page in place.
                return true;
            }
        });
        if(layout_is_vip.getVisibility()==View.VISIBLE){
            initVipDatas();
        }
        sv_vip.setOnMyScrollListener(new OnMyScrollLinstener() {
            @Override
            public void onScroll(int scrollY) {
                // Fades in the header background over the first 500 pixels of scroll, only on the
                // join layout. For example, scrollY 250 gives alpha 0.5, and anything past 500
                // stays fully opaque.
                if(layout_no_vip.getVisibility()==View.VISIBLE){
                    if(scrollY>=0){
                        if(scrollY>=0&&scrollY<=500){
                            iv_top_bg.setAlpha(scrollY/500f);
                        }else{
                            iv_top_bg.setAlpha(1f);
                        }
                    }
                }

            }
        });

    }

    //控制
    private void initIsVip(String vipState) {
        // The member state hides sharing and the bottom purchase bar and loads no web page; states
        // "2" and "3" differ only in their two labels.
        if("1".equals(vipState)){
            layout_no_vip.setVisibility(View.GONE);
            layout_is_vip.setVisibility(View.VISIBLE);
            iv_share.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        }else if("2".equals(vipState)){
            layout_no_vip.setVisibility(View.VISIBLE);
            layout_is_vip.setVisibility(View.GONE);
            iv_share.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            wv_vip.loadUrl(webUrl);
            tv_vip_state.setText("未开通");
            tv_join_vip.setText("加入会员");
        }else if("3".equals(vipState)){
            layout_no_vip.setVisibility(View.VISIBLE);
            layout_is_vip.setVisibility(View.GONE);
            iv_share.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_vip_state.setText("已过期");
            tv_join_vip.setText("再次加入会员");
            wv_vip.loadUrl(webUrl);
        }
    }

    //初始化已成为vip的数据
    private void initVipDatas() {
        // Shows the default head image while the avatar loads and if it fails.
        Glide.with(mActivity).load(user.getAvatar()).thumbnail(0.2f).error(R.mipmap.head_portrait).placeholder(R.mipmap.head_portrait).crossFade().into(iv_head);
        // Nicknames longer than 8 characters keep the first 3 and last 2 characters around "***",
        // so "abcdefghij" becomes "abc***ij".
        if(user.getNickname().length()<=8){//不超过8字直接显示
            tv_name.setText(user.getNickname());
        }else {
            String nickName=user.getNickname().substring(0, 3)+"***"+user.getNickname().substring(user.getNickname().length()-2);
            tv_name.setText(nickName);
        }
        // On a ParseException the end-time text is left as it was.
        try {
            tv_end_time.setText(XhDateUtil.formatTime("yyyy-MM-dd",user.getEnd_time())+" 到期");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    @OnClick({R.id.iv_share,R.id.iv_ques,R.id.tv_consult,R.id.tv_join_vip,R.id.tv_refresh,R.id.rl_vip_1,R.id.rl_vip_2,R.id.rl_vip_3,R.id.rl_vip_4,R.id.rl_vip_5,R.id.rl_vip_6,R.id.tv_more_intro,R.id.tv_exchange_vip})
    private void onClick (View v){
        switch (v.getId()){
            case R.id.iv_share://分享
                showShareAppPop();
                break;
            case R.id.iv_ques://问答
                skip(QuestionActivity.class,false);
                break;
            case R.id.tv_consult://咨询
                DialogStyles.getCallUsDialog(mActivity);
                break;
            case R.id.tv_join_vip://立即加入
                getOrderInfo();
                break;
            case R.id.tv_refresh://重新加载
                wv_vip.reload();
                break;
            // Each of the six entries opens the same introduction screen, passing its index 1 to 6
            // under the "vip" key.
            case R.id.rl_vip_1:
                Bundle data1 = new Bundle();
                data1.putInt("vip",1);
                skip(VipIntroduceActivity.class,data1,false);
                break;
            case R.id.rl_vip_2:
                Bundle data2 = new Bundle();
                data2.putInt("vip",2);
                skip(VipIntroduceActivity.class,data2,false);
                break;
            case R.id.rl_vip_3:
                Bundle data3 = new Bundle();
                data3.putInt("vip",3);
                skip(VipIntroduceActivity.class,data3,false);
                break;
            case R.id.rl_vip_4:
                Bundle data4= new Bundle();
                data4.putInt("vip",4);
                skip(VipIntroduceActivity.class,data4,false);
                break;
            case R.id.rl_vip_5:
                Bundle data5 = new Bundle();
                data5.putInt("vip",5);
                skip(VipIntroduceActivity.class,data5,false);
                break;
            case R.id.rl_vip_6:
                Bundle data6 = new Bundle();
                data6.putInt("vip",6);
                skip(VipIntroduceActivity.class,data6,false);
                break;
           case R.id.tv_more_intro:
                skip(VipWebActivity.class,false);
                break;
            case R.id.tv_exchange_vip:
                // The result comes back to onActivityResult under TO_EXCHANGE.
                skipForResult(ExchangeVipActivity.class,TO_EXCHANGE);
                break;
        }
    }
    //生成订单
    private void getOrderInfo() {
        // Sends an order request for the current user's id; the callback below handles the reply.
        GetOrderInfoTask orderInfoTask=new GetOrderInfoTask(mActivity,mActivity,"订单生成中...","2","",user.getUserId());
        orderInfoTask.setCallback(new RequestCallBack<OrderInfoResult>() {
            @Override
            public void onFail(Context context, OrderInfoResult ret) {
                super.onFail(context, ret);
            }

            @Override
            public void onSuccess(OrderInfoResult ret) {//生成订单成功，跳转到支付页面
                super.onSuccess(ret);
                Bundle data = new Bundle();
                // An empty order result does nothing and leaves the user on this page. Otherwise
                // the order string and type "1" go to the payment screen under TO_PAYFOR_VIP.
                if(!TextUtils.isEmpty(ret.result)){
                    data.putString("order",ret.result);
                    data.putString("type","1");
                    skipForResult(BuyVipActivity.class,data, Config.request.TO_PAYFOR_VIP);
                }
            }
        });
        orderInfoTask.executeRequest();
    }
    @Override
    public void finish() {
        // isVip is set only after a payment return, so a user who was already a member, or became
        // one by exchange, does not produce this result.
        if(isVip && "lesson".equals(intentType)){//如果是会员并且是从课程跳转过来，返回成功
            setResult(Config.result.FROM_BUY_VIP);
        }
        super.finish();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the stored user, since the exchange screen is what changed it.
        if(requestCode==TO_EXCHANGE && resultCode==FROM_EXCHANGE){//兑换成功后刷新界面
            user=userService.findAllUser();
            // Here a card number is required even for status "1"; without one the state becomes
            // "2". With a card and a status other than 1 or 3, vipState keeps its previous value.
            if(!TextUtils.isEmpty(user.getCard_number()) && !"2".equals(user.getStatus())){
                if("1".equals(user.getStatus())){//VIP
                    vipState="1";
                }else if("3".equals(user.getStatus())){//已过期
                    vipState="3";
                }
            }else{//未开通
                vipState="2";
            }
            initIsVip(vipState);
            // Runs whatever state was chosen, so the card fields are filled even when the member
            // layout stays hidden.
            initVipDatas();
        }else if(requestCode==Config.request.TO_PAYFOR_VIP){//从购买VIP页面返回
            user=userService.findAllUser();
            if("1".equals(user.getStatus())){//VIP
                isVip=true;
                initIsVip("1");
                initVipDatas();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with StatService.onResume so the statistics service sees when this page enters
        // and leaves the foreground.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Refreshes the playing indicator each time the window regains focus, such as on
            // return from another screen.
            showIsPlaying(iv_playing);
        }
    }
    /*** 分享
     */
    public void showShareAppPop(){
        // The popup is built once and reused. Every share target uses webUrl, and copyUrl passes
        // the same address to Config.copyText.
        if(shareAppPop==null){
            shareAppPop = new SharePop(this, new SharePop.ShareListener() {
                @Override
                public void shareQQ() {
                    ShareSDKUtil.shareQQApp(mActivity,mActivity,3,"好园长VIP会员俱乐部","园长专属全方位进阶成长体系，助力园所破局之路，让办园更简单","",webUrl,"");
                }

                @Override
                public void shareQQZone() {
                    ShareSDKUtil.shareQZoneApp(mActivity,mActivity,3,"好园长VIP会员俱乐部","园长专属全方位进阶成长体系，助力园所破局之路，让办园更简单","",webUrl,"");
                }

                @Override
                public void shareWechat() {
                    ShareSDKUtil.shareWechatApp(mActivity,mActivity,3,"好园长VIP会员俱乐部","园长专属全方位进阶成长体系，助力园所破局之路，让办园更简单","",webUrl,"");
                }

                @Override
                public void shareWechatMoments() {
                    ShareSDKUtil.shareWechatMomentsApp(mActivity,mActivity,3,"好园长VIP会员俱乐部","园长专属全方位进阶成长体系，助力园所破局之路，让办园更简单","",webUrl,"");
                }

                @Override
                public void shareSinaWeibo() {
                    ShareSDKUtil.shareSinaApp(mActivity,mActivity,3,"",webUrl);
                }

                @Override
                public void copyUrl() {
                    Config.copyText(mActivity, "vipUrl", webUrl);
                }
            });
        }
        // Anchored to rl_pop_container at the bottom centre with no offset.
        shareAppPop.showAtLocation((View) findViewById(R.id.rl_pop_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
