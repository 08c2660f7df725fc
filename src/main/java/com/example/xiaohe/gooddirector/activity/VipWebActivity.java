/*
 * Loads the VIP share page in a WebView with a progress bar, swaps to a network-failure panel when
 * the main frame fails, and offers a share popup. The WebViewClient callbacks share the isError
 * flag: onPageStarted clears it, onReceivedError sets it only for main-frame failures, and
 * onPageFinished shows the WebView again only while it is still clear. The refresh button reloads
 * the page, which runs the same cycle again. The share popup is built once and reused, and every
 * share target sends webUrl.
 */
package com.example.xiaohe.gooddirector.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.pop.SharePop;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.ShareSDKUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class VipWebActivity extends BaseActivity {

    @ViewInject(R.id.wb_vip)
    private WebView wb_vip;
    @ViewInject(R.id.ll_net_fail)
    private LinearLayout ll_net_fail;
    @ViewInject(R.id.iv_share)
    private TextView iv_share;
    @ViewInject(R.id.pb_progress)
    private ProgressBar pb_progress;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    private SharePop shareAppPop;

    /**
     * Reset at each page start and set only by main-frame errors; onPageFinished checks it so that
     * a finish callback after an error leaves the failure panel showing instead of restoring the
     * blank WebView.
     */
    private boolean isError;

    private String webUrl = HttpUrl.URL.VIP_SHARE;

    private void initElement() {
        wb_vip.loadUrl(webUrl);
        WebSettings webSettings = wb_vip.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setBlockNetworkImage(false); // 解除图片阻塞
        // A wide viewport together with overview mode lays the page out at its own width and then
        // zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With caching off, the page is always fetched from the network, so an offline open ends
        // in the failure panel.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wb_vip.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb_progress.setVisibility(View.GONE);
                if (!isError) {
                    if (ll_net_fail.getVisibility() == View.VISIBLE) {
                        ll_net_fail.setVisibility(View.GONE);
                    }
                    if (wb_vip.getVisibility() == View.GONE) {
                        wb_vip.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isError = false;
                pb_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored, so a single
                // broken asset does not hide the whole page.
                if (!request.isForMainFrame()) {
                    return;
                }
                isError = true;
                wb_vip.setVisibility(View.GONE);
                ll_net_fail.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks every navigation as handled by the app, so links tapped
                // inside the page load nothing and the view stays on webUrl.
                return true;
            }
        });
        wb_vip.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is passed to the bar unchanged;
                // onPageFinished hides the bar when loading ends.
                pb_progress.setProgress(newProgress);
            }
        });
    }

    /**
     * xUtils binds both ids to this handler during ViewUtils.inject in onCreate.
     */
    @OnClick({R.id.iv_share, R.id.tv_refresh})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                showShareAppPop();
                break;
            case R.id.tv_refresh:
                // Reloading fires onPageStarted again, which clears isError, so a successful retry
                // brings the WebView back through onPageFinished.
                wb_vip.reload();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_web);
        ViewUtils.inject(this);
        initElement();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }

    /**
     * 显示分享app Pop
     */
    public void showShareAppPop() {
        // The popup is created on the first tap and kept in shareAppPop, so later taps reuse the
        // same instance and listener.
        if (shareAppPop == null) {
            shareAppPop = new SharePop(this, new SharePop.ShareListener() {
                @Override
                public void shareQQ() {
                    // The QQ, QZone, WeChat and Moments handlers pass the same title, description
                    // and webUrl; only the ShareSDKUtil method differs.
                    ShareSDKUtil.shareQQApp(mActivity, mActivity,
                            3, "好园长VIP会员俱乐部", "园长专属全方位进阶成长体系，助力园所破局之路，让办园更简单",
                            "", webUrl,
                            "");
                }

                @Override
                public void shareQQZone() {
                    ShareSDKUtil.shareQZoneApp(mActivity, mActivity, 3,
                            "好园长VIP会员俱乐部", "园长专属全方位进阶成长体系，助力园所破局之路，让办园更简单",
                            "", webUrl, "");
                }

                @Override
                public void shareWechat() {
                    ShareSDKUtil.shareWechatApp(mActivity, mActivity, 3,
                            "好园长VIP会员俱乐部", "园长专属全方位进阶成长体系，助力园所破局之路，让办园更简单",
                            "", webUrl, "");
                }

                @Override
                public void shareWechatMoments() {
                    ShareSDKUtil.shareWechatMomentsApp(mActivity, mActivity, 3,
                            "好园长VIP会员俱乐部", "园长专属全方位进阶成长体系，助力园所破局之路，让办园更简单",
                            "", webUrl, "");
                }

                @Override
                public void shareSinaWeibo() {
                    // The Weibo handler sends only webUrl, without the title and description used
                    // by the other targets.
                    ShareSDKUtil.shareSinaApp(mActivity, mActivity, 3, "", webUrl);
                }

                @Override
                public void copyUrl() {
                    // Copies webUrl through Config.copyText under the label "vipUrl".
                    Config.copyText(mActivity, "vipUrl", webUrl);
                }
            });
        }
        // The popup is anchored at the bottom centre of rl_pop_container with no offset.
        shareAppPop.showAtLocation((View) findViewById(R.id.rl_pop_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
