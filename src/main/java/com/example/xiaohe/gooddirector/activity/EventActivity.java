/*
 * Shows a web page whose address arrives in the "data" bundle, with a progress bar and a share
 * panel. The WebViewClient shows the progress bar when a page starts, and the WebChromeClient
 * hides it at full progress, so the two clients drive it together. Any link tapped inside the page
 * is sent to an outside app through ACTION_VIEW instead of loading in this view. The share popup
 * is built on first use and reused after that. Each share target receives the url exactly as it
 * came in the bundle. Pause and resume are reported to Baidu StatService.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.pop.SharePop;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.ShareSDKUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Random;

/**
 * Desction:活动界面
 */
public class EventActivity extends BaseActivity {

    @ViewInject(R.id.wb_event)
    private WebView wb_event;

    @ViewInject(R.id.pb_progress)
    private ProgressBar pb_progress;

    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;//播放状态


    private SharePop shareAppPop;//分享

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        ViewUtils.inject(mActivity);
        initElement();
    }

    /**
     * 初始化元素
     */
    private void initElement() {
        Bundle bundle = getIntent().getBundleExtra("data");
        Random random = new Random();
        int name = random.nextInt(1000);
        url = bundle.getString("url");
        // A null or empty url loads nothing, but the settings and both clients below are still
        // installed.
        if (!TextUtils.isEmpty(url)) {
            wb_event.loadUrl(url+"&name="+name);
        }
        WebSettings settings = wb_event.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        wb_event.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again at every page start; the chrome client hides it once progress
                // reaches 100.
                pb_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });
        wb_event.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_progress.setProgress(newProgress);
                // Only an exact value of 100 hides the bar; partial values only move the bar.
                if (newProgress == 100) {
                    pb_progress.setVisibility(View.GONE);
                }
            }

        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes the playing indicator whenever the window regains focus, for example when
        // returning from another screen.
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }

    @OnClick({R.id.iv_share})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                showShareAppPop();
                break;
        }

    }

    public void showShareAppPop() {
        // Built on the first tap only. The listener reads the url field at share time, which is
        // the bundle value without the random "name" suffix added for loading.
        if (shareAppPop == null) {
            shareAppPop = new SharePop(this, new SharePop.ShareListener() {
                @Override
                public void shareSinaWeibo() {
                    // This target receives only the url with empty text. The other targets also
                    // get a fixed title and description.
                    ShareSDKUtil.shareSinaApp(mActivity, mActivity, 1, "", url);
                }

                @Override
                public void shareQQZone() {
                    ShareSDKUtil.shareQZoneApp(mActivity, mActivity, 1, "好园长社区又有新消息啦！", "好园长社区，园长专属高品质学习成长社区，亚洲幼教年会线上学习平台", "", url, "");
                }

                @Override
                public void shareQQ() {
                    ShareSDKUtil.shareQQApp(mActivity, mActivity, 1, "好园长社区又有新消息啦！", "好园长社区，园长专属高品质学习成长社区，亚洲幼教年会线上学习平台", "", url, "");
                }


                @Override
                public void shareWechatMoments() {
                    ShareSDKUtil.shareWechatMomentsApp(mActivity, mActivity, 1, "好园长社区又有新消息啦！", "好园长社区，园长专属高品质学习成长社区，亚洲幼教年会线上学习平台", "", url, "");
                }

                @Override
                public void shareWechat() {
                    ShareSDKUtil.shareWechatApp(mActivity, mActivity, 1, "好园长社区又有新消息啦！", "好园长社区，园长专属高品质学习成长社区，亚洲幼教年会线上学习平台", "", url, "");
                }

                @Override
                public void copyUrl() {
                    // Passes the page url to Config.copyText with the label "url".
                    Config.copyText(mActivity, "url", url);
                }


            });
        }
        // Anchored at the bottom centre of rl_pop_container with no offset.
        shareAppPop.showAtLocation((View) findViewById(R.id.rl_pop_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with StatService.onResume below so Baidu statistics can measure time spent on
        // this page.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }


}
