/*
 * Shows the enrollment page for one activity in a WebView and passes the page's payment request on
 * to BuyActivityActivity. The ActivityBean from the intent and the stored user's id build the
 * address. The WebViewClient callbacks switch between the page and a network-failure panel through
 * isError. When page script calls goToPay, the order details are bundled with the bean and the
 * purchase screen is started for a result, and a FROM_BUY_ACTIVITY result closes this screen as
 * well.
 */
package com.example.xiaohe.gooddirector.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.ActivityBean;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 活动报名
 */
public class ActivityEnrollActivity extends BaseActivity {
    @ViewInject(R.id.wv_activity_enroll)
    private WebView wv_activity_enroll;
    @ViewInject(R.id.pb_progress)
    private ProgressBar pb_progress;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    @ViewInject(R.id.ll_net_fail)
    private LinearLayout ll_net_fail;
    /**
     * Set by onReceivedError for a main-frame failure and cleared by onPageStarted, so
     * onPageFinished knows whether to reveal the page.
     */
    private boolean isError;

    private IUserService userService;
    private User user;
    private String web1;
    private String web2;
    private ActivityBean bean;            //活动信息


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initElement() {
        // 实例service层对象
        userService = new UserServiceImpl(this);
        user = userService.findAllUser();
        // The caller must put a Bundle under "data" that holds an ActivityBean under "bean";
        // ActivityDetailActivity passes it this way.
        bean = (ActivityBean) getIntent().getBundleExtra("data").getSerializable("bean");
        if(!TextUtils.isEmpty(bean.getId())) {
            // The page address carries the activity id, the user's member_id and join_type=1.
            web1 = HttpUrl.URL.ACTIITY_ENROLL + "activity_id=" + bean.getId() + "&member_id=" + user.getUserId() + "&join_type=1&tool=1";
            web2 = HttpUrl.URL.ACTIITY_ENROLL + "activity_id=" + bean.getId();
        }
        wv_activity_enroll.loadUrl(web1);
        WebSettings webSettings = wv_activity_enroll.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // Exposes JsInteration to page script as the object named android, so the enrollment page
        // can call goToPay.
        wv_activity_enroll.addJavascriptInterface(new JsInteration(), "android");//---------------------------------------------------------------android为h5程序调用的方法名
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，只从网络获取数据
        wv_activity_enroll.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is hidden on every finish, even after an error; only without an
                // error are the failure panel hidden and the page shown.
                pb_progress.setVisibility(View.GONE);
                if(!isError) {
                    if (ll_net_fail.getVisibility() == View.VISIBLE) {
                        ll_net_fail.setVisibility(View.GONE);
                    }
                    if (wv_activity_enroll.getVisibility() == View.GONE) {
                        wv_activity_enroll.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing here lets a reload after a failure succeed, unless onReceivedError sets
                // the flag again for this load.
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
                wv_activity_enroll.setVisibility(View.GONE);
                ll_net_fail.setVisibility(View.VISIBLE);
            }
        });
        wv_activity_enroll.setWebChromeClient(new WebChromeClient() {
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
    @OnClick({R.id.tv_refresh})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_refresh:
                // Reloads the current address, which runs onPageStarted and clears isError again.
                wv_activity_enroll.reload();
                break;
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
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ViewUtils.inject fills the @ViewInject fields, and
        // initElement must run after both, since it uses those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll);
        ViewUtils.inject(this);
        initElement();
    }

    public class JsInteration {
        @JavascriptInterface
        public void goToPay(String count, String totalPrice, String salePrice, String order) {
            // The four strings from the page are passed on unchanged, together with the bean, to
            // BuyActivityActivity; the TO_PAYFOR_ACTIVITY request code lets onActivityResult
            // recognise its return.
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            bundle.putString("count", count);
            bundle.putString("totalPrice", totalPrice);
            bundle.putString("salePrice", salePrice);
            bundle.putString("order", order);
            skipForResult(BuyActivityActivity.class, bundle, Config.request.TO_PAYFOR_ACTIVITY.intValue());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pay request coming back with FROM_BUY_ACTIVITY closes this form; any other
        // result code leaves the enrollment page open.
        if(requestCode == Config.request.TO_PAYFOR_ACTIVITY.intValue() && resultCode == Config.result.FROM_BUY_ACTIVITY.intValue()) {
            finish();
        }
    }
}
