/*
 * Drives the article details screen under Robolectric against the BackendServer from
 * AppHost.server(). Each test signs in, opens the home list, scrolls to an article, taps into its
 * details and then compares what the screen shows with rows in the server's tables. The tests
 * cover reading, praise, collection, the share sheet and WebView failures. No real WebView runs,
 * so load fetches the URL the app asked for and replays the page callbacks by hand. Share results
 * are read back through AppHost.SharedPlatform, which is registered as a shadow, and the answered
 * rule wraps every test.
 */
package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.activity.ArticleDetailsActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.util.HttpUrl;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.SharedPlatform.class)
public class ArticleJobsTest {
    /**
     * JUnit applies this rule around each test method; what it checks at the end lives in
     * AppHost.answeredAtEnd.
     */
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    /**
     * Title of the seeded article with id 101. Tests find and tap its home row by this text, and
     * readArticle expects it as the page's h1.
     */
    static final String T101 = "春季招生季：让家长一眼看懂你的园所";
    /**
     * Body text that WeChat, Moments and QQ shares are expected to carry along with the title and
     * link.
     */
    static final String SLOGAN = "好园长社区，园长专属高品质学习成长社区，亚洲幼教年会线上学习平台";
    BackendServer server;
    AppHost host;

    /**
     * JUnit builds a fresh instance per test, so each test gets a new AppHost signed in as the
     * account that the collection rows later show as member 1001.
     */
    @Before
    public void signIn() throws Exception {
        // The server is kept in a field so tests can edit its tables before home() makes the app
        // read them, as untitledArticleSkipsSharingButCopiesLink does.
        server = AppHost.server();
        host = new AppHost();
        host.signIn("13800138001", "abc12345");
    }

    /**
     * Every caller ends on the home list with the T101 row on screen, ready for open(T101).
     */
    private void home() throws Exception {
        host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        host.scrollUntil(R.id.rv_home, 3, T101, 20000);
    }

    @Test
    public void readArticle() throws Exception {
        home();
        open(T101);
        WebView web = host.view(R.id.wb_article);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must be ARTICLE_DETAILS + "101&name=" followed by one to three digits, for
        // example "...101&name=7". The prefix is quoted so any regex characters in it match
        // literally.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(HttpUrl.URL.ARTICLE_DETAILS + "101&name=") + "\\d{1,3}"));
        // The reader count is read before load, because fetching the page is what raises
        // real_count_reader by one; two lines later the test expects the old value plus one.
        int readers = Integer.parseInt((String) server.find("articles", "id", "101").get("real_count_reader"));
        assertTrue(load(web).contains("<h1>" + T101 + "</h1>"));
        assertEquals(String.valueOf(readers + 1), server.find("articles", "id", "101").get("real_count_reader"));
        // After load reports progress 100 and onPageFinished, the bar is expected to be hidden but
        // left at 100, and the WebView shown.
        assertEquals(View.GONE, host.view(R.id.pb_progress).getVisibility());
        assertEquals(100, host.<ProgressBar>view(R.id.pb_progress).getProgress());
        assertEquals(View.VISIBLE, web.getVisibility());
        // These are the seeded counts for article 101: 5 praises and 2 collections. The collect
        // label is grey (color_999999) because this member has not collected it.
        assertEquals("5", host.text(R.id.tv_praise_count));
        assertEquals("2", host.text(R.id.tv_collect));
        assertEquals(color(R.color.color_999999), host.<TextView>view(R.id.tv_collect).getCurrentTextColor());

        // A link tapped inside the page must not load in the WebView: the client returns true and
        // starts an ACTION_VIEW intent for the same URI instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("http://example.com/more")));
        Intent link = shadowOf(host.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://example.com/more"), link.getData());
    }

    @Test
    public void failedPageShowsFailureViewAndRefreshReloads() throws Exception {
        home();
        open(T101);
        WebView web = host.view(R.id.wb_article);
        String url = shadowOf(web).getLastLoadedUrl();
        ShadowWebView page = shadowOf(web);
        // Replays a failed load in WebView order: started, then error -2 with a disconnected
        // description, then finished. Even though onPageFinished still arrives, the WebView must
        // end up hidden and the failure text shown.
        page.getWebViewClient().onPageStarted(web, url, null);
        page.getWebViewClient().onReceivedError(web, request(url), new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_INTERNET_DISCONNECTED";
            }
        });
        page.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(host.texts().contains("网络连接失败"));

        // Tapping the refresh text must call reload exactly once. load then replays a successful
        // finish, after which the WebView is visible again and the failure text is gone.
        host.tap("刷新");
        assertEquals(1, page.getReloadInvocations());
        load(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(host.texts().contains("网络连接失败"));
    }

    @Test
    public void praiseAndUnpraise() throws Exception {
        home();
        open(T101);
        // Each tap waits for its toast, so the label and the server row are read only after the
        // request has answered. The count goes 5 → 6 → 5, and a final praise leaves it at 6.
        tapAndWait(R.id.tv_praise_count, "点赞成功");
        assertEquals("6", host.text(R.id.tv_praise_count));
        assertEquals("6", server.find("articles", "id", "101").get("count_praise"));
        tapAndWait(R.id.tv_praise_count, "取消点赞");
        assertEquals("5", host.text(R.id.tv_praise_count));
        assertEquals("5", server.find("articles", "id", "101").get("count_praise"));
        tapAndWait(R.id.tv_praise_count, "点赞成功");

        // Going back and reopening shows that the 6 comes from the server on a fresh details
        // request, not from the old screen.
        host.tap("返回");
        host.scrollUntil(R.id.rv_home, 3, T101, 20000);
        open(T101);
        assertEquals("6", host.text(R.id.tv_praise_count));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        home();
        open(T101);
        // A collect adds one collections row (member 1001, type collection_type_01), raises
        // count_collection from 2 to 3 and turns the label to color_main. An uncollect removes the
        // row again.
        tapAndWait(R.id.tv_collect, "收藏成功");
        assertEquals("3", host.text(R.id.tv_collect));
        assertEquals(color(R.color.color_main), host.<TextView>view(R.id.tv_collect).getCurrentTextColor());
        assertEquals(1, server.table("collections").size());
        assertEquals("1001", server.table("collections").get(0).get("member_id"));
        assertEquals("collection_type_01", server.table("collections").get(0).get("collection_type"));
        assertEquals("3", server.find("articles", "id", "101").get("count_collection"));
        tapAndWait(R.id.tv_collect, "取消收藏");
        assertEquals("2", host.text(R.id.tv_collect));
        assertTrue(server.table("collections").isEmpty());
        tapAndWait(R.id.tv_collect, "收藏成功");

        host.tap("返回");
        host.scrollUntil(R.id.rv_home, 3, T101, 20000);
        open(T101);
        // The colour is waited for because the collected state arrives with the details request
        // after the screen has opened.
        host.runUntil(() -> host.<TextView>view(R.id.tv_collect).getCurrentTextColor() == color(R.color.color_main), 5000);
        assertEquals("3", host.text(R.id.tv_collect));
        tapAndWait(R.id.tv_collect, "取消收藏");
        assertEquals("2", host.text(R.id.tv_collect));
        assertEquals("2", server.find("articles", "id", "101").get("count_collection"));
    }

    @Test
    public void praiseAndCollectFailuresKeepCounts() throws Exception {
        home();
        open(T101);
        // A row for member 1001 on article 101 is inserted straight into the table. The next
        // collect is therefore refused with the already-collected toast, and the label stays at 2.
        server.table("collections").add(new java.util.HashMap<String, Object>(Map.of("id", "9001", "member_id", "1001",
                "collection_type", "collection_type_01", "collection_id", "101", "created", "2024-01-01 00:00:00")));
        tapAndWait(R.id.tv_collect, "您已收藏过了");
        assertEquals("2", host.text(R.id.tv_collect));

        // With the article row removed, the praise request fails; the label must keep its 5.
        server.table("articles").remove(server.find("articles", "id", "101"));
        tapAndWait(R.id.tv_praise_count, "请求失败,请重试");
        assertEquals("5", host.text(R.id.tv_praise_count));
    }

    @Test
    public void shareSheetPlatformsAndAnswers() throws Exception {
        home();
        open(T101);
        String link = HttpUrl.URL.ARTICLE_DETAILS + "101";
        // WeChat receives the title, the slogan, the link without the name parameter, and
        // shareType 4. The sheet must be closed once the platform has answered.
        PopupWindow sheet = share(R.id.ll_share_wechat, "分享成功");
        assertFalse(sheet.isShowing());
        assertEquals(T101 + "|" + SLOGAN + "|" + link + "|4", AppHost.shared(Wechat.NAME, "title") + "|"
                + AppHost.shared(Wechat.NAME, "text") + "|" + AppHost.shared(Wechat.NAME, "url") + "|" + AppHost.shared(Wechat.NAME, "shareType"));
        // The share image is written to this cache path on external storage; it must decode as a
        // bitmap.
        File image = new File(Environment.getExternalStorageDirectory(), ".good_director/files/cache/all_share.png");
        assertEquals(image.getPath(), AppHost.shared(Wechat.NAME, "imagePath"));
        assertTrue(BitmapFactory.decodeFile(image.getPath()) != null);
        // The file is backdated here. The check at the end shows that the later QQ and Weibo
        // shares reused it, because its modification time is still 1000000.
        assertTrue(image.setLastModified(1000000L));

        share(R.id.ll_share_wechatmoments, "分享成功");
        assertEquals(T101 + "|" + SLOGAN + "|" + link, AppHost.shared(WechatMoments.NAME, "title") + "|"
                + AppHost.shared(WechatMoments.NAME, "text") + "|" + AppHost.shared(WechatMoments.NAME, "url"));
        share(R.id.ll_share_qq, "分享成功");
        assertEquals(T101 + "|" + SLOGAN + "|" + link, AppHost.shared(QQ.NAME, "title") + "|"
                + AppHost.shared(QQ.NAME, "text") + "|" + AppHost.shared(QQ.NAME, "titleUrl"));
        assertEquals(image.getPath(), AppHost.shared(QQ.NAME, "imagePath"));
        share(R.id.ll_share_qqzone, "分享成功");
        // QZone gets the site name, with both siteUrl and titleUrl set to the article link.
        assertEquals("好园长|" + link + "|" + link, AppHost.shared(QZone.NAME, "site") + "|"
                + AppHost.shared(QZone.NAME, "siteUrl") + "|" + AppHost.shared(QZone.NAME, "titleUrl"));
        share(R.id.ll_share_sinaweibo, "分享成功");
        assertEquals(link, AppHost.shared(SinaWeibo.NAME, "text"));
        // Weibo carries the link as its text and gets no title.
        assertNull(AppHost.shared(SinaWeibo.NAME, "title"));
        assertEquals(image.getPath(), AppHost.shared(SinaWeibo.NAME, "imagePath"));
        assertEquals(1000000L, image.lastModified());

        share(R.id.ll_copy, "已复制到剪切板");
        assertEquals(link, AppHost.clip());
        // Cancel must close the sheet without any toast, since share is passed null.
        sheet = share(R.id.tv_cancel, null);
        assertFalse(sheet.isShowing());

        // The app's own listener is read from the platform's private "listener" field and called
        // directly. Cancel and error each give their toast; a completed action other than
        // ACTION_SHARE gives none.
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        PlatformActionListener app = ReflectionHelpers.getField(platform, "listener");
        app.onCancel(platform, Platform.ACTION_SHARE);
        assertEquals("取消分享", host.toast());
        app.onError(platform, Platform.ACTION_SHARE, new Exception("WechatClientNotExistException"));
        assertEquals("分享失败", host.toast());
        ShadowToast.reset();
        app.onComplete(platform, Platform.ACTION_USER_INFOR, new java.util.HashMap<String, Object>());
        assertNull(host.toast());
    }

    @Test
    public void untitledArticleSkipsSharingButCopiesLink() throws Exception {
        // With an empty title, article 102's row can only be found by its fake_count_reader value
        // followed by "阅读". Sharing to WeChat or Weibo then shows no toast and sets no shareType,
        // while copying the link still works.
        server.find("articles", "id", "102").put("title", "");
        home();
        String readers = server.find("articles", "id", "102").get("fake_count_reader") + "阅读";
        host.scrollUntil(R.id.rv_home, 4, readers, 10000);
        open(readers);
        share(R.id.ll_share_wechat, null);
        share(R.id.ll_share_sinaweibo, null);
        assertNull(AppHost.shared(Wechat.NAME, "shareType"));
        assertNull(AppHost.shared(SinaWeibo.NAME, "shareType"));
        share(R.id.ll_copy, "已复制到剪切板");
    }

    // ---------------------------------------------------------------- helpers

    private void open(String title) throws Exception {
        // Taps the row text, waits until ArticleDetailsActivity is current, then lets the app run
        // 500 more so the details request has answered before callers read the screen.
        host.tap(title);
        host.runUntil(() -> host.current instanceof ArticleDetailsActivity, 5000);
        host.run(500);
    }

    private void tapAndWait(int id, String toast) throws Exception {
        // Toasts are reset first so that a toast with the same text left over from an earlier tap
        // cannot end the wait at once.
        ShadowToast.reset();
        host.click(id);
        host.runUntil(() -> toast.equals(host.toast()), 5000);
    }

    /** Opens the share sheet, taps one of its rows and lets the platform answer. */
    private PopupWindow share(int row, String toast) throws Exception {
        // The reset means a null toast argument really checks that this row showed none.
        ShadowToast.reset();
        host.click(R.id.iv_share);
        // The sheet is the latest popup seen by the application's shadow. Its rows are looked up
        // in the sheet's own content view because they are not in the activity's view tree.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        host.tap(host.view(sheet.getContentView(), row));
        host.run(300);
        assertEquals(toast, host.toast());
        return sheet;
    }

    /** Plays the WebView: fetches the page it was told to load and hands the app's clients a finished load. */
    private static String load(WebView web) throws Exception {
        // Reads the page over a real URL connection, so the server sees the fetch that the
        // reader-count check relies on. It then calls onPageStarted, progress 100 and
        // onPageFinished in the order a WebView would.
        ShadowWebView page = shadowOf(web);
        String url = page.getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        page.getWebViewClient().onPageStarted(web, url, null);
        page.getWebChromeClient().onProgressChanged(web, 100);
        page.getWebViewClient().onPageFinished(web, url);
        return html;
    }

    /**
     * A main-frame GET made by a gesture, with no headers; this is what the client's override and
     * error callbacks are handed.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Resolved through the current activity's resources so it can be compared directly with
     * getCurrentTextColor on that screen.
     */
    private int color(int res) {
        return host.current.getResources().getColor(res);
    }

    /**
     * Opens article 101 and leaves the image-failure checks to AppHost.imageFails on the article
     * WebView.
     */
    @Test
    public void failedImageKeepsTheArticle() throws Exception {
        home();
        open(T101);
        host.imageFails(R.id.wb_article);
    }
}
