/*
 * Shows a lesson's lecturer introduction page in a WebView and swaps in a retry panel when the
 * main page fails to load. newInstance stores the lesson id in the arguments, onCreate reads it
 * back, and onCreateView then builds the URL from it. The isError flag is reset in onPageStarted,
 * set by a main-frame error and read in onPageFinished to decide whether the page or the failure
 * panel stays visible. The refresh text reloads the page.
 */
package com.example.xiaohe.gooddirector.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.util.HttpUrl;

/**
 * 讲师介绍Fragment
 */
public class TeacherIntroFragment extends Fragment implements View.OnClickListener{
    private View view;//该Fragment的根布局
    private TextView tv_refresh;//点击重新访问
    private WebView wb_tea_intro;//用Webview显示介绍
    private LinearLayout ll_net_fail;//网络问题错误界面

    /**
     * Built as LESSON_INTRODUCE + "id:" + lessonId + "/type:2/margin_top:".
     */
    private String url;//“讲师介绍”h5页面的URL
    private String lessonId;//课程ID
    /**
     * Read in onPageFinished, so the failure panel stays up when a load ends after a main-frame
     * error.
     */
    private boolean isError;//是否发生网络问题或服务器错误

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_intro, container, false);
        initElement();
        return view;
    }

    /**
     * 初始化UI
     */
    private void initElement(){
        wb_tea_intro = (WebView) view.findViewById(R.id.wb_tea_intro);
        ll_net_fail = (LinearLayout) view.findViewById(R.id.ll_net_fail);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        // lessonId is already set here, because onCreate runs before onCreateView.
        url = HttpUrl.URL.LESSON_INTRODUCE + "id:" + lessonId + "/type:2/" +
                "margin_top:";
        wb_tea_intro.loadUrl(url);
        WebSettings webSettings = wb_tea_intro.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置支持JavaScript脚本
        webSettings.setBlockNetworkImage(false);//允许加载网络图片
        webSettings.setUseWideViewPort(true);//使用宽视口
        webSettings.setLoadWithOverviewMode(true);//按概览模式加载页面
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);//设置正常字体
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适屏
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wb_tea_intro.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true without loading anything means link taps do not navigate this
                // WebView, so it stays on the introduction page.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a load without errors hides the failure panel and shows the WebView again.
                if (!isError){
                    if (ll_net_fail.getVisibility() == View.VISIBLE){
                        ll_net_fail.setVisibility(View.GONE);
                    }
                    if (wb_tea_intro.getVisibility() == View.GONE){
                        wb_tea_intro.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on each load, so a successful reload after a failure is shown.
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for images, scripts or other sub-resources are ignored; only a failed
                // main page switches to the failure panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                isError = true;
                wb_tea_intro.setVisibility(View.GONE);
                ll_net_fail.setVisibility(View.VISIBLE);
            }
        });
    }

    public static TeacherIntroFragment newInstance(String lessonId){
        TeacherIntroFragment teacherIntroFragment = new TeacherIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", lessonId);
        teacherIntroFragment.setArguments(bundle);
        return teacherIntroFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_refresh:
                // Reloading fires onPageStarted again, which clears isError, so a successful load
                // hides the panel.
                wb_tea_intro.reload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, lessonId stays null.
        if (bundle != null){
            lessonId = bundle.getString("lessonId");
        }
    }
}
