/*
 * Shows one activity's detail page in a WebView, with an enrollment status label beneath it. The
 * ActivityBean comes from the intent, and its id plus the stored user's id build the page address.
 * The WebViewClient callbacks switch between the page and a network-failure panel. Once the page
 * loads without a main-frame error, the bean's enrollment times pick one label, and while
 * enrollment is open a TimeCount counts the bean's remaining time down on that label. The enroll
 * label opens ActivityEnrollActivity with the same bean, and a share pop offers a public address
 * of the page.
 */
package com.example.xiaohe.gooddirector.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.ActivityBean;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.pop.SharePop;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.ShareSDKUtil;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 活动详情
 */
public class ActivityDetailActivity extends BaseActivity {
    @ViewInject(R.id.wv_activity_detail)
    private WebView wv_activity_detail;
    @ViewInject(R.id.pb_progress)
    private ProgressBar pb_progress;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    @ViewInject(R.id.tv_no_start)
    private TextView tv_no_start;
    @ViewInject(R.id.tv_enroll)
    private TextView tv_enroll;
    @ViewInject(R.id.tv_enroll_end)
    private TextView tv_enroll_end;
    @ViewInject(R.id.ll_net_fail)
    private LinearLayout ll_net_fail;
    /**
     * Set by onReceivedError for a main-frame failure and cleared by onPageStarted, so
     * onPageFinished, which runs after both, knows whether to show the page or leave the failure
     * panel up.
     */
    private boolean isError;

    private IUserService userService;
    private User user;
    /**
     * Address loaded in the WebView; it carries the user's member_id and join_type=1.
     */
    private String web1;
    /**
     * Address without member_id and with join_type=2, used only for sharing and copying, so a
     * shared link does not carry the viewer's id.
     */
    private String web2;
    private ActivityBean bean;            //活动信息
    /**
     * Countdown driving the enroll label; onPageFinished cancels any earlier one before starting
     * another, and onDestroy cancels the last.
     */
    private TimeCount timeCount;
    /**
     * Built on the first share click and reused on later ones.
     */
    private SharePop shareAppPop;


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initElement() {
        // 实例service层对象
        userService = new UserServiceImpl(this);
        user = userService.findAllUser();
        // The caller must put a Bundle under "data" that holds an ActivityBean under "bean";
        // everything below reads this bean.
        bean = (ActivityBean) getIntent().getBundleExtra("data").getSerializable("bean");
        if(!TextUtils.isEmpty(bean.getId())) {
            web1 = HttpUrl.URL.ACTIVITY_DETAIL + "id=" + bean.getId() + "&member_id=" + user.getUserId() + "&join_type=1&tool=1";
            web2 = HttpUrl.URL.ACTIVITY_DETAIL + "id=" + bean.getId() + "&join_type=2&tool=1";
        }
        wv_activity_detail.loadUrl(web1);
        WebSettings webSettings = wv_activity_detail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // Exposes JsInteration to page script as the object named android, so the page can call
        // goToVip; only its @JavascriptInterface methods are reachable from the page.
        wv_activity_detail.addJavascriptInterface(new JsInteration(), "android");//---------------------------------------------------------------android为h5程序调用的方法名
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，只从网络获取数据
        wv_activity_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Skipped after a main-frame error so the failure panel stays up; the progress bar
                // is hidden either way.
                if(!isError) {
                    if (ll_net_fail.getVisibility() == View.VISIBLE) {
                        ll_net_fail.setVisibility(View.GONE);
                    }
                    if (wv_activity_detail.getVisibility() == View.GONE) {
                        wv_activity_detail.setVisibility(View.VISIBLE);
                    }
                    // getCountTime above zero means the time is still ahead, so a future enroll
                    // start shows the not-started label. Otherwise enrollment counts as open only
                    // while the end time is ahead and enroll_status is "1".
                    if(XhDateUtil.getCountTime(bean.getEnroll_start_time()) > 0) {
                        tv_no_start.setVisibility(View.VISIBLE);
                    } else {
                        if(XhDateUtil.getCountTime(bean.getEnroll_end_time()) > 0 && "1".equals(bean.getEnroll_status())) {
                            tv_enroll.setVisibility(View.VISIBLE);
                            // onPageFinished runs again on every reload, so the old timer is
                            // cancelled first; two live timers would each subtract 1000 from the
                            // bean's countTime every second and count it down twice as fast.
                            if(timeCount != null) {
                                timeCount.cancel();
                                timeCount = null;
                            }
                            // Runs for the bean's countTime in milliseconds and ticks every
                            // second; for example, 90000 gives about ninety ticks before onFinish
                            // swaps in the ended label.
                            timeCount = new TimeCount(bean.getCountTime(), 1000);
                            timeCount.start();
                        } else {
                            tv_enroll_end.setVisibility(View.VISIBLE);
                        }
                    }
                }
                pb_progress.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing here lets a reload after a failure succeed; the flag stays clear unless
                // onReceivedError sets it for this load.
                isError = false;
                pb_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images or other sub-resources are ignored so they don't replace a
                // loaded page with the failure panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                isError = true;
                // The page and every status label are hidden, so only the failure panel, whose
                // refresh button reloads, remains.
                wv_activity_detail.setVisibility(View.GONE);
                if(tv_no_start.getVisibility() == View.VISIBLE) {
                    tv_no_start.setVisibility(View.GONE);
                }
                if(tv_enroll.getVisibility() == View.VISIBLE) {
                    tv_enroll.setVisibility(View.GONE);
                }
                if(tv_enroll_end.getVisibility() == View.VISIBLE) {
                    tv_enroll_end.setVisibility(View.GONE);
                }
                ll_net_fail.setVisibility(View.VISIBLE);
            }
        });
        wv_activity_detail.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and feeds the bar directly.
                pb_progress.setProgress(newProgress);
            }
        });
    }

    /**
     * 点击事件
     * @param view
     */
    @OnClick({R.id.tv_refresh, R.id.tv_enroll, R.id.iv_share})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_enroll:
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                // Hands the same bean on to the enrollment page.
                skip(ActivityEnrollActivity.class, bundle, false);
                break;
            case R.id.tv_refresh:
                // Reloads the current address, which runs onPageStarted and clears isError again.
                wv_activity_detail.reload();
                break;
            case R.id.iv_share:
                showShareAppPop();
                break;
        }
    }

    /**
     * Shows the time left from the bean's own countTime rather than from millisUntilFinished, so
     * the bean keeps the remaining time as it shrinks.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_enroll.setVisibility(View.GONE);
            tv_enroll_end.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick formats the bean's countTime and then subtracts one second while
            // enrollment is still open; for example, 5000 is shown and then stored as 4000 for the
            // next tick. If the end time has passed or the status is not "1", the value stops
            // shrinking and the label keeps showing it until onFinish.
            long countTime = bean.getCountTime();
            bean.setRemainTime("剩余" + XhDateUtil.getRemainTime(countTime) + "截止");
            tv_enroll.setText("立即报名（" + bean.getRemainTime() + "）");
            if (XhDateUtil.getCountTime(bean.getEnroll_end_time()) > 0 && "1".equals(bean.getEnroll_status())) {
                bean.setCountTime(countTime - 1000);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            // 显示正在播放动画
            showIsPlaying(iv_playing);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so Baidu's statistics library sees each period this page is in
        // front.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks and onFinish from touching this activity's views after it
        // is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject fills the @ViewInject fields, and
        // initElement must run after both, since it uses those views.
        setContentView(R.layout.activity_activity_detail);
        ViewUtils.inject(mActivity);
        initElement();
    }

    public class JsInteration {
        @JavascriptInterface
        public void goToVip() {
            // Page script calls this as android.goToVip() to open MyVipActivity.
            skip(MyVipActivity.class, false);
        }
    }

    /**
     * 显示分享pop窗口
     */
    public void showShareAppPop() {
        // Formats the start and end times and joins them with a hyphen, giving the text shared
        // under the city name.
        String during = XhDateUtil.getActivityDuringTime(bean.getStart_time()) + "-" + XhDateUtil.getActivityDuringTime(bean.getEnd_time());
        // The pop and its listener are built once, and the listener keeps the during text computed
        // on this first call.
        if(shareAppPop == null) {
            shareAppPop = new SharePop(this, new SharePop.ShareListener() {

                @Override
                public void shareQQ() {
                    // Each share target gets the name as title, the city and dates as text, the
                    // cover image, and web2 as the link; Weibo gets only the image and web2.
                    ShareSDKUtil.shareQQApp(mActivity, mActivity, 2, bean.getName(), bean.getCity_name() + "\n" + during, bean.getCover_image_path(), web2, "");
                }

                @Override
                public void shareQQZone() {
                    ShareSDKUtil.shareQZoneApp(mActivity, mActivity, 2, bean.getName(), bean.getCity_name() + "\n" + during, bean.getCover_image_path(), web2, "");
                }

                @Override
                public void shareWechat() {
                    ShareSDKUtil.shareWechatApp(mActivity, mActivity, 2, bean.getName(), bean.getCity_name() + "\n" + during, bean.getCover_image_path(), web2, "");
                }

                @Override
                public void shareWechatMoments() {
                    ShareSDKUtil.shareWechatMomentsApp(mActivity, mActivity, 2, bean.getName(), bean.getCity_name() + "\n" + during, bean.getCover_image_path(), web2, "");
                }

                @Override
                public void shareSinaWeibo() {
                    ShareSDKUtil.shareSinaApp(mActivity, mActivity, 2, bean.getCover_image_path(), web2);
                }

                @Override
                public void copyUrl() {
                    // Copies the public address to the clipboard under the label "activityUrl".
                    Config.copyText(mActivity, "activityUrl", web2);
                }
            });
        }
        // Shown at the bottom centre of rl_pop_container.
        shareAppPop.showAtLocation((View) findViewById(R.id.rl_pop_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
