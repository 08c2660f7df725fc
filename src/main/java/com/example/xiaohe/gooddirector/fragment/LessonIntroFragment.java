/*
 * Shows a lesson's introduction: name, learner count and price taken from fragment arguments, a
 * VIP notice chosen by the user's status, and a web page for the lesson loaded into a WebView.
 * newInstance packs the arguments, and onViewCreated reads them before calling initElement and
 * then initLessonInfo. The URL needs lessonId, and the price display needs the views that
 * initElement looks up. The WebViewClient uses the isError flag to swap between the page and the
 * failure layout, and the retry text reloads the page.
 */
package com.example.xiaohe.gooddirector.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.example.xiaohe.gooddirector.activity.LessonDetailActivity;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.HttpUrl;

public class LessonIntroFragment extends BaseFragment implements View.OnClickListener {
    private View view;

    private TextView tv_name, tv_price, tv_buy, tv_read_count, tv_no_vip, tv_vip, tv_refresh;
    private LinearLayout ll_no_free, ll_free, ll_net_fail;
    private WebView wb_intro;

    //上一个页面获取的课程详细信息
    private String lessonId, name, price, couldLook, readerCount;

    private String url;
    /**
     * Set to false in onPageStarted and to true on a main-frame error. onPageFinished reads it, so
     * a failed load keeps the failure layout instead of showing the WebView again.
     */
    private boolean isError;

    private LessonDetailActivity activity;
    private IUserService userService;
    private User user;

    private void initElement() {
        activity = (LessonDetailActivity) getActivity();
        userService = new UserServiceImpl(mActivity);
        user = userService.findAllUser();

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_buy = (TextView) view.findViewById(R.id.tv_buy);
        tv_read_count = (TextView) view.findViewById(R.id.tv_read_count);
        tv_no_vip = (TextView) view.findViewById(R.id.tv_no_vip);
        tv_vip = (TextView) view.findViewById(R.id.tv_vip);
        ll_no_free = (LinearLayout) view.findViewById(R.id.ll_no_free);
        ll_free = (LinearLayout) view.findViewById(R.id.ll_free);
        ll_net_fail = (LinearLayout) view.findViewById(R.id.ll_net_fail);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);

        //设置vip的文字和显示
        tv_no_vip.setText(Html.fromHtml("VIP会员免费观看所有课程<font color='#18b3ff'>了解VIP</font>"));
        // A status of "1" shows the VIP text; any other value, including null, shows the clickable
        // offer instead.
        if ("1".equals(user.getStatus())) {//已经是vip
            tv_vip.setVisibility(View.VISIBLE);
            tv_no_vip.setVisibility(View.GONE);
        } else {
            tv_vip.setVisibility(View.GONE);
            tv_no_vip.setVisibility(View.VISIBLE);
        }

        wb_intro = (WebView) view.findViewById(R.id.wb_intro);
        // The lesson ID and fixed path segments are appended to the intro base URL, so lessonId
        // must already be read from the arguments.
        url = HttpUrl.URL.LESSON_INTRODUCE + "id:" + lessonId + "/type:1/margin_top:";
        wb_intro.loadUrl(url);
        WebSettings webSettings = wb_intro.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        //设置排列方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Caching is off, so a reload from the retry text always fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置 WebViewClient
        wb_intro.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //显示webview界面
                if (!isError) {
                    if (ll_net_fail.getVisibility() == View.VISIBLE) {
                        ll_net_fail.setVisibility(View.GONE);
                    }
                    if (wb_intro.getVisibility() == View.GONE) {
                        wb_intro.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //开始加载时为false，表示还没有加载出错
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on images or other sub-resources are ignored; only a failed main page
                // switches to the failure layout.
                if (!request.isForMainFrame()) {
                    return;
                }
                //设置加载出错
                isError = true;
                wb_intro.setVisibility(View.GONE);
                //显示出错页面
                ll_net_fail.setVisibility(View.VISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading links tapped inside the intro
                // page.
                return true;
            }
        });
        initListener();
    }

    private void initLessonInfo() {
        tv_name.setText(name);
        tv_read_count.setText(readerCount + "人已学习");

        // Any positive price means a paid course: "19.9" shows the paid block, while "0" or "0.00"
        // shows the free block.
        if (Float.parseFloat(price) > 0f) {//有价钱，收费课程
            ll_no_free.setVisibility(View.VISIBLE);
            ll_free.setVisibility(View.GONE);
            tv_price.setText(price);
            //价格的画笔
            TextPaint paint = tv_price.getPaint();
            // With no could-look value, the price shows plain and the buy button is hidden;
            // otherwise the price is struck through and the buy button is shown.
            if (TextUtils.isEmpty(activity.getCouldLook())) {
                //取消删除线
                paint.setFlags(0);
                tv_buy.setVisibility(View.GONE);
            } else {
                //设置删除线
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_buy.setVisibility(View.VISIBLE);
            }
            //设置抗锯齿
            paint.setAntiAlias(true);
        } else {//免费课程
            ll_no_free.setVisibility(View.GONE);
            ll_free.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        tv_no_vip.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
    }

    /**
     * The keys written here must match the ones onViewCreated reads back.
     */
    public static LessonIntroFragment newInstance(String id, String name, String price, String canLook, String readerCount) {
        LessonIntroFragment introFragment = new LessonIntroFragment();
        Bundle args = new Bundle();
        args.putString("lessonId", id);
        args.putString("name", name);
        args.putString("price", price);
        args.putString("couldLook", canLook);
        args.putString("readerCount", readerCount);
        introFragment.setArguments(args);
        return introFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_vip:
                activity.skipToMyVip();
                break;
            case R.id.tv_refresh:
                // Reloading fires onPageStarted, which clears isError, so a successful retry hides
                // the failure layout in onPageFinished.
                wb_intro.reload();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lesson_intro, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            lessonId = args.getString("lessonId");
            name = args.getString("name");
            price = args.getString("price");
            couldLook = args.getString("couldLook");
            readerCount = args.getString("readerCount");
        }
        // initElement must come first: it finds the views and the activity that initLessonInfo
        // uses.
        initElement();
        initLessonInfo();
    }
}
