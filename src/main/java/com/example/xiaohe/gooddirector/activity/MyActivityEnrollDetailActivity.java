/*
 * Loads an enrollment detail H5 page into a WebView, using the order_id and activity_id that the
 * caller put in the "data" bundle. A WebViewClient drives three views: the progress bar shows
 * while a page loads, a main-frame error swaps the WebView for the failure layout, and
 * onPageFinished restores the WebView only when no error was flagged. The shared isError flag
 * links these callbacks. Tapping refresh reloads the same URL and runs the cycle again.
 */
package com.example.xiaohe.gooddirector.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的活动报名详情
 */
public class MyActivityEnrollDetailActivity extends BaseActivity {
    @ViewInject(R.id.wv_enroll_detail)
    private WebView wv_enroll_detail;
    @ViewInject(R.id.pb_progress)
    private ProgressBar pb_progress;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    @ViewInject(R.id.ll_net_fail)
    private LinearLayout ll_net_fail;
    /**
     * onReceivedError时置为true，避免onPageFinished又把失败页隐藏
     */
    private boolean isError;

    @SuppressLint("SetJavaScriptEnabled")
    private void initElement() {
        // 调用方在"data"里放入order_id和activity_id
        Bundle data = getIntent().getBundleExtra("data");
        // The query is appended to MY_ENROLL_DETAIL as it stands. For example, order_id 12 and
        // activity_id 7 add "order_id=12&activity_id=7", and the ids are inserted with no
        // encoding.
        String url = HttpUrl.URL.MY_ENROLL_DETAIL + "order_id=" + data.getString("order_id")
                + "&activity_id=" + data.getString("activity_id");
        WebSettings webSettings = wv_enroll_detail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With wide viewport and overview mode, a page's viewport width applies and the page is
        // scaled out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，只从网络获取数据
        wv_enroll_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, so tapping a link
                // inside the page does nothing and the view stays on the detail page.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at each start so that a reload after a failure can show the WebView
                // again once it finishes.
                isError = false;
                pb_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isError) {
                    ll_net_fail.setVisibility(View.GONE);
                    wv_enroll_detail.setVisibility(View.VISIBLE);
                }
                pb_progress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from sub-resources such as images are ignored; only a failure of the main
                // document switches to the failure layout.
                if (!request.isForMainFrame()) {
                    return;
                }
                isError = true;
                wv_enroll_detail.setVisibility(View.GONE);
                ll_net_fail.setVisibility(View.VISIBLE);
            }
        });
        wv_enroll_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_progress.setProgress(newProgress);
            }
        });
        wv_enroll_detail.loadUrl(url);
    }

    @OnClick(R.id.tv_refresh)
    private void onClick(View view) {
        // Reloading runs onPageStarted again, which resets isError, so a successful retry hides
        // the failure layout.
        wv_enroll_detail.reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_enroll_detail);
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

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
