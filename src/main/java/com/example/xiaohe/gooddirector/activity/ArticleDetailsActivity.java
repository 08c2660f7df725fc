/*
 * Shows one article, passed as a serialized ArticleContent in the launching intent's "data"
 * bundle, in a WebView, and lets the user collect, praise, share or reload it. initElement reads
 * the article and the stored user, loads the page, wires the WebView callbacks and asks the server
 * whether the article is already collected. Taps then go through onClick, which reads the shared
 * isCollected or isPraised flag to pick the status string for the next request. collect and praise
 * each run one request task and, only when it succeeds, flip that flag, restyle the matching
 * counter view and post an EventBusMsg.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.ArticleContent;
import com.example.xiaohe.gooddirector.bean.EventBusMsg;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.CollectTask;
import com.example.xiaohe.gooddirector.httpTask.IsCollectionTask;
import com.example.xiaohe.gooddirector.httpTask.PraiseArticleTask;
import com.example.xiaohe.gooddirector.model.IsCollectionResult;
import com.example.xiaohe.gooddirector.pop.SharePop;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.ShareSDKUtil;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 文章详情页
 */

public class ArticleDetailsActivity extends BaseActivity {

    @ViewInject(R.id.ll_net_fail)
    private LinearLayout ll_net_fail;
    @ViewInject(R.id.pb_progress)
    private ProgressBar pb_progress;
    @ViewInject(R.id.tv_collect)
    private TextView tv_collect;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    @ViewInject(R.id.tv_praise_count)
    private TextView tv_praise_count;

    /**
     * Created on the first share tap and reused for every later one.
     */
    private SharePop shareAppPop;
    private IUserService userService;
    private User user;
    @ViewInject(R.id.wb_article)
    private WebView wb_article;
    /**
     * True once the main document of the current load has failed; cleared when the next load
     * starts, and read in onPageFinished.
     */
    private boolean isError;
    private String praiseStatus;
    /**
     * Set only by a successful praise request, so it starts false and the first praise tap always
     * sends "1".
     */
    private boolean isPraised;
    private String collectStatus;
    /**
     * Set both by the initial getIsCollection check and by each successful collect request.
     */
    private boolean isCollected;
    /**
     * Starts at the article's collection count and moves by exactly one on each successful collect
     * or uncollect.
     */
    private int collectCount;
    /**
     * Plain article address, without the refresh marker; used for sharing and for copying the
     * link.
     */
    private String webUrl;
    /**
     * Same address plus the random marker; used only to load the page.
     */
    private String pageUrl;
    //文章详情实体类
    private ArticleContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        // Injection must follow setContentView, because the annotated views are looked up in the
        // inflated layout and initElement uses them right away.
        ViewUtils.inject(this);
        initElement();
    }

    private void collect(final String status) {

        // Sends the status chosen in onClick ("1" to collect, "2" to cancel) with the article id
        // and user id; user must be non-null here, since getUserId is called on it without a
        // check.
        CollectTask task = new CollectTask(mActivity, mActivity, "操作中...", content.getId(), "collection_type_01", user.getUserId(), "f70604a2298e11e792934439c44fda44", "be12913a298b11e792934439c44fda44", status);
        task.setCallback(new RequestCallBack<XhResult>() {

            @Override
            public void onFail(Context context,
                               XhResult result) {
                super.onFail(context, result);
                // On failure the flag, count and styling stay as they were, so the next tap
                // resends the same status.
                ToastUtils.toast(mActivity, result.code_user_msg);
            }

            @Override
            public void onSuccess(XhResult result) {
                super.onSuccess(result);
                // Any status other than "1" is handled as a removal. Example: with a count of 5, a
                // successful collect shows 6, and a later cancel brings it back to 5.
                if ("1".equals(status)) {
                    ToastUtils.toastCollectOrPraise(mActivity, true, 1);
                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.lis_collect_sel), null, null, null);
                    isCollected = true;
                    collectCount = collectCount + 1;
                    tv_collect.setText(collectCount + "");
                    tv_collect.setTextColor(getResources().getColor(R.color.color_main));
                    EventBus.getDefault().post(new EventBusMsg("3", content.getId(), 2));// 1赞2收藏3删除
                } else {
                    ToastUtils.toastCollectOrPraise(mActivity, false, 1);
                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.lis_collect_nor), null, null, null);
                    isCollected = false;
                    collectCount = collectCount - 1;
                    tv_collect.setText(collectCount + "");
                    tv_collect.setTextColor(getResources().getColor(R.color.color_999999));
                    EventBus.getDefault().post(new EventBusMsg("3", content.getId(), 3));// 1赞2收藏3删除
                }
            }

        });
        task.executeRequest();
    }

    /**
     * Only restyles the collect view and sets isCollected; the count shown comes from the article
     * itself. If the request fails, isCollected keeps its default of false.
     */
    private void getIsCollection() {

        IsCollectionTask task = new IsCollectionTask(mActivity, mActivity, content.getId(), user.getUserId(), "f70604a2298e11e792934439c44fda44");
        task.setCallback(new RequestCallBack<IsCollectionResult>() {

            @Override
            public void onFail(Context context,
                               IsCollectionResult result) {
                super.onFail(context, result);
            }

            @Override
            public void onSuccess(IsCollectionResult result) {
                super.onSuccess(result);
                if (result != null) {

                    // The result text must match exactly; any other value, including null, counts
                    // as not collected.
                    if ("已收藏".equals(result.result)) {
                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.lis_collect_sel), null, null, null);
                        isCollected = true;
                        tv_collect.setTextColor(getResources().getColor(R.color.color_main));
                    } else {
                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.lis_collect_nor), null, null, null);
                        isCollected = false;
                        tv_collect.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                }
            }
        });
        task.executeRequest();
    }

    private void initElement() {

        //设置状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setStatusBarColor(getResources().getColor(R.color.color_white));
            setStatusBarTextColorBlack(true);
        }
        userService = new UserServiceImpl(this);
        user = userService.findAllUser();
        // nextInt(1000) gives 0 to 999, so for id "42" the page address ends in "42&name=517"
        // while webUrl ends in "42".
        int refreshMark = new Random().nextInt(1000);
        // The intent must carry a bundle under "data"; without it getBundleExtra returns null and
        // the next line throws.
        Bundle arg = getIntent().getBundleExtra("data");
        content = (ArticleContent) arg.getSerializable("ArticleContent");
        if (content != null) {
            webUrl = HttpUrl.URL.ARTICLE_DETAILS + content.getId();
            pageUrl = HttpUrl.URL.ARTICLE_DETAILS + content.getId() + "&name=" + refreshMark;//刷新标记
        }
        wb_article.loadUrl(pageUrl);
        WebSettings webSettings = wb_article.getSettings();
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the random marker, every opening fetches the page fresh from the network
        // instead of reusing an earlier copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不加载本地缓存

        wb_article.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb_progress.setVisibility(View.GONE);
                if (!isError) {
                    if (ll_net_fail.getVisibility() == View.VISIBLE) {
                        ll_net_fail.setVisibility(View.GONE);
                    }
                    if (wb_article.getVisibility() == View.GONE) {
                        wb_article.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on every start, including a reload from the refresh button, so a retry
                // after a failure can show the page again.
                isError = false;
                pb_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                // A failing resource of the page is ignored above; a failure of the main document
                // switches to the failure layout.
                isError = true;
                wb_article.setVisibility(View.GONE);
                ll_net_fail.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //网页内的链接交给系统打开，不在当前WebView中加载
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returns true for every URL, so the WebView never follows a link itself. Empty
                // URLs, and links no installed app opens, are dropped without opening anything.
                return true;
            }
        });

        wb_article.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                pb_progress.setProgress(newProgress);
            }
        });

        if (content.getCount_collection() != null && !TextUtils.isEmpty(content.getCount_collection())) {
            // Parsed only when the count text is non-empty; otherwise collectCount stays 0. The
            // text must be a plain decimal integer, or parseInt throws.
            collectCount = Integer.parseInt(content.getCount_collection());
        }

        // Null or empty counts are shown as "0".
        tv_praise_count.setText(TextUtils.isEmpty(content.getCount_praise()) ? "0" : content.getCount_praise());
        tv_collect.setText(TextUtils.isEmpty(content.getCount_collection()) ? "0" : content.getCount_collection());

        // Runs last, after the views and the count are set, so its callback can restyle a fully
        // prepared collect view.
        getIsCollection();

    }

    /**
     * Returns true when there is no article or its title is empty; each share target that needs a
     * title checks this first.
     */
    private boolean isNull(ArticleContent content) {

        if (content == null || TextUtils.isEmpty(content.getTitle()))
            return true;

        return false;
    }

    @OnClick({R.id.iv_share, R.id.tv_collect, R.id.tv_praise_count, R.id.tv_refresh})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                showShareAppPop();
                break;
            case R.id.tv_collect:
                // Each tap asks for the opposite of the current state: collected sends "2"
                // (cancel), otherwise "1".
                if (isCollected)
                    collectStatus = "2";
                else
                    collectStatus = "1";

                collect(collectStatus);
                break;
            case R.id.tv_praise_count:
                // Same toggle rule as collecting, driven by isPraised.
                if (isPraised)
                    praiseStatus = "2";
                else
                    praiseStatus = "1";

                praise(praiseStatus);
                break;
            case R.id.tv_refresh:
                wb_article.reload();
                break;
        }
    }

    private void praise(final String status) {

        // Sends only the article id and status; unlike collect, no user id is passed.
        PraiseArticleTask task = new PraiseArticleTask(mActivity, mActivity, "操作中...", content.getId(), status);
        task.setCallback(new RequestCallBack<XhResult>() {

            @Override
            public void onFail(Context context,
                               XhResult result) {
                super.onFail(context, result);
                // Failure shows a fixed message and leaves the praise state unchanged.
                ToastUtils.toast(mActivity, "请求失败,请重试");
            }

            @Override
            public void onSuccess(XhResult result) {
                super.onSuccess(result);
                if ("1".equals(status)) {
                    ToastUtils.toastCollectOrPraise(mActivity, true, 0);
                    tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.home_fab_icon_sel), null, null, null);
                    // 没有点赞数时按0计算
                    int praiseCount = TextUtils.isEmpty(content.getCount_praise()) ? 0 : Integer.parseInt(content.getCount_praise());
                    tv_praise_count.setText((praiseCount + 1) + "");
                    tv_praise_count.setTextColor(getResources().getColor(R.color.color_main));
                    isPraised = true;
                    EventBus.getDefault().post(new EventBusMsg("3", content.getId(), 1));// 1赞2收藏3删除
                } else if ("2".equals(status)) {
                    ToastUtils.toastCollectOrPraise(mActivity, false, 0);
                    tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.home_fab_icon_nor), null, null, null);
                    tv_praise_count.setText(TextUtils.isEmpty(content.getCount_praise()) ? "0" : content.getCount_praise());
                    tv_praise_count.setTextColor(getResources().getColor(R.color.color_999999));
                    isPraised = false;
                    EventBus.getDefault().post(new EventBusMsg("3", content.getId(), 4));
                }
            }

        });
        task.executeRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and onPause are called as a pair, matching the activity's own
        // lifecycle.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 显示分享主界面
     */
    public void showShareAppPop() {
        // The listener is bound on first creation, so each callback reads content and webUrl as
        // they are when the share happens.
        if (shareAppPop == null) {
            shareAppPop = new SharePop(this, new SharePop.ShareListener() {
                @Override
                public void shareWechat() {
                    if (!isNull(content)) {
                        ShareSDKUtil.shareWechatApp(mActivity, mActivity, 1, content.getTitle(), "好园长社区，园长专属高品质学习成长社区，亚洲幼教年会线上学习平台", content.getCover_image_path(), webUrl, "");
                    }
                }

                @Override
                public void shareWechatMoments() {
                    if (!isNull(content)) {
                        ShareSDKUtil.shareWechatMomentsApp(mActivity, mActivity, 1, content.getTitle(), "好园长社区，园长专属高品质学习成长社区，亚洲幼教年会线上学习平台", content.getCover_image_path(), webUrl, "");
                    }
                }

                @Override
                public void shareSinaWeibo() {
                    if (!isNull(content)) {
                        // This target gets only an empty string and the link, with no title or
                        // image.
                        ShareSDKUtil.shareSinaApp(mActivity, mActivity, 1, "", webUrl);
                    }
                }

                @Override
                public void shareQQ() {
                    if (!isNull(content)) {
                        // Passes an empty image path, unlike the two targets above, which pass the
                        // article's cover image.
                        ShareSDKUtil.shareQQApp(mActivity, mActivity, 1, content.getTitle(), "好园长社区，园长专属高品质学习成长社区，亚洲幼教年会线上学习平台", "", webUrl, "");
                    }
                }

                @Override
                public void shareQQZone() {
                    if (!isNull(content)) {
                        ShareSDKUtil.shareQZoneApp(mActivity, mActivity, 1, content.getTitle(), "好园长社区，园长专属高品质学习成长社区，亚洲幼教年会线上学习平台", "", webUrl, "");
                    }
                }

                @Override
                public void copyUrl() {
                    // Copying needs no title, so it skips the isNull check and always copies
                    // webUrl.
                    Config.copyText(mActivity, "articleUrl", webUrl);
                }
            });
        }
        // Shown anchored at the bottom center of rl_pop_container on every call, whether the popup
        // is new or reused.
        shareAppPop.showAtLocation((View) findViewById(R.id.rl_pop_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only when the window gains focus, for example after returning from another screen,
        // and hands iv_playing to the base class helper.
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }
}
