/*
 * Drives the home screen and the screens it opens against the in-process BackendServer: bottom
 * tabs, the update dialog and its download, push-id reporting, the storage permission request, the
 * home feed with banner, audio card, lessons and activities, category pages, the event page and
 * the QR-code dialog. Most tests call launch(), which signs in, starts from StartActivity and
 * waits for the feed. Some helpers bypass the host on purpose: press() and nextStarted() click or
 * dequeue without letting the host open the started screen, and awaitOutsideActivity() runs the
 * looper itself. drag() builds real touch sequences for pulls and load-more.
 */
package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.activity.ArticleDetailsActivity;
import com.example.xiaohe.gooddirector.activity.CategoryActivity;
import com.example.xiaohe.gooddirector.activity.EventActivity;
import com.example.xiaohe.gooddirector.activity.LessonDetailActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.activity.StartActivity;
import com.example.xiaohe.gooddirector.activity.TingTingActivity;
import com.example.xiaohe.gooddirector.fragment.CategoryArticleFragment;
import com.example.xiaohe.gooddirector.fragment.CategoryTingTingFragment;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.widget.irecycleerview.IRecyclerView;
import com.igexin.sdk.PushManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Created per test instance, before any test body runs, so a test can edit tables ahead of
     * launch().
     */
    private final BackendServer server = AppHost.server();
    private final AppHost host = new AppHost();
    /** Signed in, started from the launcher screen, until the home feed has loaded. */
    private MainActivity launch() throws Exception {
        host.signIn("13800138001", "abc12345");
        host.open(new Intent(app, StartActivity.class));
        // More than 3 items means the feed has rows beyond the three fixed ones that remain even
        // when the feed fails, as the offline test shows.
        host.runUntil(() -> host.current instanceof MainActivity && list().getAdapter().getItemCount() > 3, 30000);
        // the services the new screen started run now, as the system runs them right away, and its requests are answered
        host.run(0);
        return (MainActivity) host.current;
    }

    private RecyclerView list() {
        return host.view(R.id.rv_home);
    }

    /** Taps the view showing this text without letting the host open the screen it starts. */
    private static boolean press(View view, String text) {
        // Invisible subtrees are skipped, so hidden copies of the same text cannot be clicked.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable()) view = (View) view.getParent();
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            // Depth-first over the children; the first match that clicks ends the search and
            // returns true.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (press(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private void wifi() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** On Wi-Fi, with the seeded audio file known to the media player. */
    private void playable() {
        wifi();
        // Registers a 300-second duration for audio 201's file path, so the media player can
        // prepare that file when the home card plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) server.find("audios", "id", "201").get("file_path")), new ShadowMediaPlayer.MediaInfo(300000, 0));
    }

    /** Runs the looper without the host, so an activity started for another app stays in the queue. */
    private Intent awaitOutsideActivity(String action) throws Exception {
        // At most 300 rounds of 100 ms of looper time, about 30 seconds of app time. The short
        // real sleep gives background work, such as a download, time between rounds.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // Only the next queued start is peeked; when its action matches, it is taken off the
            // queue so the host never tries to open it.
            if (next != null && action.equals(next.getAction())) return nextStarted();
            Thread.sleep(10);
        }
        throw new AssertionError("no " + action);
    }

    /** The next screen the app asked for, taken from the queue so that the host does not open it. */
    private static Intent nextStarted() {
        // The for-result entry is taken and discarded before the plain one is popped.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The system's answer to the last permission request, from what is granted now. */
    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Each result is whatever the shadow currently grants for that permission, so a test sets
        // grants and denials first and then calls this.
        for (int i = 0; i < results.length; i++) results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        // Passes back the request's own code and permission array, as the system would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Pulls of the home list start below the 168dp banner: while it turns, the banner takes the drag. */
    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down at fromY, ten moves 10 ms apart spread evenly to toY, and up at 120 ms. For example
        // drag(list, 400, 100) moves up in 30-pixel steps, which scrolls towards load-more.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    private void scrollToEnd() throws Exception {
        // Stops once the last attached child is the adapter's last item, or after 30 drags.
        for (int i = 0; i < 30 && list().getChildAdapterPosition(list().getChildAt(list().getChildCount() - 1)) < list().getAdapter().getItemCount() - 1; i++) {
            drag(list(), 400, 100);
            host.run(1000);
        }
    }

    private View page(Class<?> fragment) {
        // Returns the view of the first fragment of the given class in CategoryActivity; fails
        // instead of returning null.
        for (android.support.v4.app.Fragment f : ((CategoryActivity) host.current).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + fragment);
    }

    private ViewPager banner() {
        // The pager is taken as the first child of the vb_banner view.
        return (ViewPager) ((ViewGroup) host.view(R.id.vb_banner)).getChildAt(0);
    }

    private void tapBanner(int page) throws Exception {
        host.run(100);
        ViewPager pager = banner();
        // Jumps without animation, then finds the page whose left edge equals the pager's scroll
        // offset, which is the page on screen.
        pager.setCurrentItem(page, false);
        host.run(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // If no child lines up, nothing is tapped and the method returns quietly; the tests
            // then check that the screen did not change.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                host.tap(pager.getChildAt(i));
                return;
            }
        }
    }

    @Test
    public void bottomTabsSwitchBackToTopScrollsAndTwoBacksExit() throws Exception {
        MainActivity main = launch();
        TextView home = host.view(R.id.tv_main_page);
        // After scrolling 3000 pixels the home tab's label changes. Tapping the tab then brings
        // the first row back to the top, and the label returns to its first value.
        list().scrollBy(0, 3000);
        host.run(500);
        assertEquals("回顶", home.getText().toString());
        host.click(R.id.rl_main_page);
        host.runUntil(() -> list().getChildAdapterPosition(list().getChildAt(0)) <= 1 && list().getChildAt(0).getTop() == 0, 5000);
        assertEquals("首页", home.getText().toString());

        list().scrollBy(0, 3000);
        host.run(500);
        host.click(R.id.rl_class_room);
        host.runUntil(() -> host.texts().contains("招生实战训练营"), 10000);
        // The home-only text disappears on the class-room and me tabs and returns on the home tab,
        // so tabs swap content instead of stacking it.
        assertFalse(host.texts().contains("好园长"));
        host.click(R.id.rl_main_page);
        host.run(500);
        assertTrue(host.texts().contains("好园长"));
        host.click(R.id.rl_me);
        host.runUntil(() -> host.texts().contains("李园长"), 5000);
        assertFalse(host.texts().contains("好园长"));
        host.click(R.id.rl_main_page);
        host.run(500);
        assertTrue(host.texts().contains("好园长"));

        // The first back only toasts. After 2100 ms the next back counts as a new first press and
        // must not finish, while a back right after it does.
        host.back();
        assertEquals("再次点击将退出应用。。。", host.toast());
        Thread.sleep(2100);
        host.back();
        assertFalse(main.isFinishing());
        host.back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDialogDownloadsTheReleaseAndHandsItToTheInstaller() throws Exception {
        launch();
        Dialog update = ShadowDialog.getLatestDialog();
        // The update dialog lists the release notes and the update button, and can be closed.
        assertEquals(Arrays.asList("新增VIP会员兑换", "优化音频播放", "修复已知问题", "立即更新"), AppHost.texts(update.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, update.findViewById(R.id.img_close).getVisibility());
        host.tap(update.findViewById(R.id.btn_update));
        // No Wi-Fi is set, so the update first asks to continue on mobile data.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("当前处于移动网络，是否继续更新", AppHost.dialogText(R.id.tv_message));
        host.tap(confirm.findViewById(R.id.tv_ensure));

        // The install intent is for another app, so it is awaited without the host opening it; its
        // data must be an APK file in .good_director/files.
        Intent install = awaitOutsideActivity(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".good_director/files"), apk.getParentFile());
        // The downloaded file must match the APK served from stubs/server/files byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/gooddirector-2.1.0.apk").toPath()), Files.readAllBytes(apk.toPath()));
        Dialog download = ShadowDialog.getLatestDialog();
        // The progress dialog last showed 100%, and every dialog is closed once the installer is
        // asked for.
        assertEquals("正在下载：100%", AppHost.dialogText(R.id.tv_progress));
        assertFalse(download.isShowing() || confirm.isShowing() || update.isShowing());
    }

    @Test
    public void mandatoryUpdateCannotBeDismissedAndAFailedDownloadIsToasted() throws Exception {
        // is_must "1" makes the update mandatory, and the link points at a file the server does
        // not have, so the download must fail.
        server.find("releases", "id", "802").put("is_must", "1");
        server.find("releases", "id", "802").put("download_link", server.url() + "files/missing.apk");
        MainActivity main = launch();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, update.findViewById(R.id.img_close).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        host.tap(update.findViewById(R.id.btn_update));
        // Declining mobile data must leave the update dialog up.
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertTrue("declining mobile data returns to the update", update.isShowing());
        // On Wi-Fi the update starts at once; the failure closes the download dialog, leaves the
        // folder empty and keeps the mandatory dialog.
        wifi();
        host.tap(update.findViewById(R.id.btn_update));
        host.runUntil(() -> "下载失败".equals(host.toast()), 10000);
        assertFalse("a failed download closes its dialog", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), ".good_director/files").list().length);
        assertTrue(update.isShowing());
        // Back on a mandatory update dialog finishes MainActivity.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // In this case no push message goes through, unlike after a normal startup.
        assertFalse(PushManager.getInstance().sendMessage(app, "{}".getBytes()));
    }

    @Test
    public void pushClientIdIsReportedAfterTheUpdateCheck() throws Exception {
        // An empty app_version_id on the member must be filled with v201 during startup.
        server.find("members", "id", "1001").put("app_version_id", "");
        launch();
        Dialog update = ShadowDialog.getLatestDialog();
        host.tap(update.findViewById(R.id.btn_update));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Declining mobile data on a non-mandatory update closes both dialogs.
        host.tap(confirm.findViewById(R.id.tv_cancel));
        assertFalse(update.isShowing() || confirm.isShowing());

        // The push client id is read from the getui_standin preferences, and the same id must
        // reach the member row as push_id within 30 seconds.
        String clientId = app.getSharedPreferences("getui_standin", Context.MODE_PRIVATE).getString("client_id", null);
        host.runUntil(() -> clientId.equals(server.find("members", "id", "1001").get("push_id")), 30000);
        assertEquals("v201", server.find("members", "id", "1001").get("app_version_id"));
        assertTrue(PushManager.getInstance().sendMessage(app, "{}".getBytes()));
    }

    @Test
    public void storagePermissionIsAskedAtStartAndARefusalIsToasted() throws Exception {
        MainActivity main = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The start-up request uses code 1 and asks for read and write storage together.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {READ, WRITE}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // A denied read permission toasts the warning; a denied write with read granted gives no
        // toast, since only the read result is checked.
        answerPermissions(main);
        assertEquals("程序暂未获得读取内存权限，可能会导致部分功能失效", host.toast());

        // ShadowToast is reset so the null check below sees only toasts from the second answer.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        answerPermissions(main);
        assertNull(host.toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // With both permissions granted, a fresh MainActivity asks for nothing.
        MainActivity again = (MainActivity) host.open(new Intent(app, MainActivity.class));
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void homeFeedShowsEverySectionRefreshesAndLoadsMoreArticles() throws Exception {
        launch();
        // The seeded feed has three banner pages, and the item count is 10 articles plus the 3
        // fixed rows.
        assertEquals(3, banner().getAdapter().getCount());
        List<String> shown = host.texts();
        assertTrue(shown.containsAll(Arrays.asList("招生宣传", "园所管理", "教学教研", "幼儿安全", "家园共育",
                "每日一听：园长的时间管理", "陈明", "园长领导力十二讲", "340人已学习", "园长管理高峰论坛（成都站）")));
        assertEquals(10 + 3, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, host.view(R.id.iv_tip_1).getVisibility());

        // The first scroll to the end loads two more articles (12 + 3); the second reaches the end
        // footer.
        scrollToEnd();
        host.runUntil(() -> list().getAdapter().getItemCount() == 12 + 3, 10000);
        scrollToEnd();
        host.runUntil(() -> host.texts().contains("-End-"), 10000);

        // A title changed on the server only shows after the pull-down refresh, which also resets
        // the list to its first page of 10.
        server.find("articles", "id", "101").put("title", "春季招生新攻略");
        list().scrollToPosition(0);
        host.run(500);
        drag(list(), 200, 600);
        host.runUntil(() -> list().getAdapter().getItemCount() == 10 + 3, 10000);
        host.scrollUntil(R.id.rv_home, 3, "春季招生新攻略", 5000);
    }

    @Test
    public void homeFeedFallsBackWhenSectionsAreEmptyOrTheNetworkIsDown() throws Exception {
        // The carousels, audios and activities tables are emptied, course 301's home_promotion is
        // moved off "1" to "2", and only label lb01 articles are kept, so each section takes its
        // fallback.
        server.table("carousels").clear();
        server.table("audios").clear();
        server.table("activities").clear();
        server.find("courses", "id", "301").put("home_promotion", "2");
        server.table("articles").removeIf(r -> !"lb01".equals(r.get("label_id")));
        launch();
        // With no carousels the banner still has one page, and tapping it opens nothing.
        assertEquals(1, banner().getAdapter().getCount());
        tapBanner(0);
        assertTrue(host.current instanceof MainActivity);
        assertEquals(View.VISIBLE, host.view(R.id.iv_replace).getVisibility());
        assertEquals(View.GONE, host.view(R.id.ll_tingting).getVisibility());
        assertFalse(host.view(R.id.iv_play).isEnabled());
        assertEquals(View.GONE, host.view(R.id.ll_home_lesson).getVisibility());
        assertEquals(View.GONE, host.view(R.id.ll_activities).getVisibility());
        // Three lb01 articles plus the fixed rows, and the footer already reads as the end because
        // there is no further page.
        assertEquals(3 + 3, list().getAdapter().getItemCount());
        assertEquals(Arrays.asList("-End-"), AppHost.texts(((IRecyclerView) list()).getLoadMoreFooterView()));

        // Offline, a fresh MainActivity toasts the network failure and keeps only the 3 fixed
        // rows; a pull-down refresh back online fills them in.
        host.offline(true);
        host.open(new Intent(app, MainActivity.class));
        host.runUntil(() -> "网络连接失败".equals(host.toast()), 10000);
        assertEquals(3, list().getAdapter().getItemCount());
        host.offline(false);
        drag(list(), 200, 600);
        host.runUntil(() -> list().getAdapter().getItemCount() == 3 + 3, 10000);
    }

    @Test
    public void bannerWithALinkOpensTheEventPageWithItsShareSheet() throws Exception {
        // Carousel 602 gets an empty url, so tapping it must stay on the home screen, while 601
        // opens the event page.
        server.find("carousels", "id", "602").put("url", "");
        launch();
        tapBanner(1);
        assertTrue(host.current instanceof MainActivity);
        tapBanner(0);
        host.runUntil(() -> host.current instanceof EventActivity, 5000);
        String url = (String) server.find("carousels", "id", "601").get("url");
        WebView page = host.view(R.id.wb_event);
        // The event page loads the carousel url with "&name=" and one to three digits appended.
        assertTrue(shadowOf(page).getLastLoadedUrl().matches(java.util.regex.Pattern.quote(url) + "&name=\\d{1,3}"));
        // Other links are handed out as a started intent for their URL instead of loading in the
        // WebView.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/more");
        assertEquals("http://example.com/more", nextStarted().getDataString());

        host.click(R.id.iv_share);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        host.tap(sheet.findViewById(R.id.ll_copy));
        assertEquals("已复制到剪切板", host.toast());
        // Copying from the event share sheet copies the carousel url itself.
        assertEquals(url, AppHost.clip());
    }

    @Test
    public void dailyListeningPlaysAndPausesFromTheHomeCard() throws Exception {
        playable();
        launch();
        ImageView play = host.view(R.id.iv_play);
        host.tap(play);
        // The play icon's drawable resource flips after each tap, which is how playing and paused
        // states are told apart.
        host.runUntil(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.mipmap.home_sus_btn_nor, 10000);
        host.tap(play);
        host.runUntil(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.mipmap.home_play_btn_nor, 10000);
    }

    @Test
    public void homeTagOpensItsCategoryWithArticleLessonAndAudioTabs() throws Exception {
        playable();
        launch();
        host.tap("招生宣传");
        // The tag opens its category with only that tag's articles.
        host.runUntil(() -> host.current instanceof CategoryActivity && host.texts().contains("园所口碑传播的五个关键时刻"), 10000);
        assertTrue(host.texts().containsAll(Arrays.asList("招生宣传", "春季招生季：让家长一眼看懂你的园所", "开放日怎么办才能吸引家长报名")));
        assertFalse(host.texts().contains("新园长上任第一个月要做的三件事"));
        RecyclerView articles = host.view(page(CategoryArticleFragment.class), R.id.rv_lesson);
        // The list may need a new footer row after the last page: the adapter makes one, not null.
        assertTrue(articles.getAdapter().createViewHolder(articles, articles.getAdapter().getItemViewType(articles.getAdapter().getItemCount() - 1)) != null);
        host.tap("开放日怎么办才能吸引家长报名");
        host.runUntil(() -> host.current instanceof ArticleDetailsActivity, 5000);
        host.back();

        ViewPager tabs = host.view(R.id.vp_category);
        tabs.setCurrentItem(1);
        host.runUntil(() -> host.texts().containsAll(Arrays.asList("招生实战训练营", "开学季招生方案")), 10000);
        assertFalse(host.texts().contains("园本课程开发"));
        // press() is used instead of host.tap so the lesson screen is only queued; its bundle must
        // carry course id 302.
        press(host.current.getWindow().getDecorView(), "招生实战训练营");
        Intent lesson = nextStarted();
        assertEquals(LessonDetailActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("302", lesson.getBundleExtra("data").getString("id"));

        tabs.setCurrentItem(2);
        host.runUntil(() -> host.texts().containsAll(Arrays.asList("招生话术的三个误区", "微信公众号招生怎么写")), 10000);
        assertFalse(host.texts().contains("教研活动怎样不流于形式"));
        host.tap("微信公众号招生怎么写");
        host.runUntil(() -> host.current instanceof TingTingActivity, 5000);
        // Tapping an audio opens TingTingActivity with audioId 209. Its label then leads back to
        // the category on tab 2, titled with that label.
        assertEquals("209", host.current.getIntent().getBundleExtra("data").getString("audioId"));
        host.runUntil(() -> host.<TextView>view(R.id.tv_mark).length() > 0, 10000);
        String label = host.<TextView>view(R.id.tv_mark).getText().toString();
        host.click(R.id.tv_mark);
        host.runUntil(() -> host.current instanceof CategoryActivity && host.<ViewPager>view(R.id.vp_category).getCurrentItem() == 2, 5000);
        assertEquals(label, host.<TextView>view(R.id.tv_title).getText().toString());
    }

    @Test
    public void categoryTagWaitsForTheDictionaryAndItsTabsRetryAfterANetworkFailure() throws Exception {
        // Opened directly, not through StartActivity, so the dictionary may not be loaded yet; a
        // tag tap then only toasts and stays.
        host.signIn("13800138001", "abc12345");
        host.open(new Intent(app, MainActivity.class));
        host.runUntil(() -> list().getAdapter().getItemCount() > 3, 10000);
        host.tap("幼儿安全");
        assertEquals("数据加载中，请稍后...", host.toast());
        assertTrue(host.current instanceof MainActivity);
        host.runUntil(() -> GlobalValue.ins(app).getDictionaryBeen() != null, 5000);

        // Offline, both the article and audio tabs show their failure layout; each refresh button
        // reloads only its own tab once back online.
        host.offline(true);
        host.tap("幼儿安全");
        host.runUntil(() -> host.current instanceof CategoryActivity
                && page(CategoryArticleFragment.class).findViewById(R.id.ll_net_fail).getVisibility() == View.VISIBLE
                && page(CategoryTingTingFragment.class).findViewById(R.id.ll_net_fail).getVisibility() == View.VISIBLE, 10000);
        host.offline(false);
        host.tap(page(CategoryArticleFragment.class).findViewById(R.id.tv_refresh));
        host.runUntil(() -> host.texts().contains("夏季防溺水安全教育要点"), 10000);
        host.<ViewPager>view(R.id.vp_category).setCurrentItem(2);
        host.tap(page(CategoryTingTingFragment.class).findViewById(R.id.tv_refresh));
        host.runUntil(() -> host.texts().contains("晨间接待的安全细节"), 10000);
    }

    @Test
    public void qrCodeDialogSavesTheCodeToThePicturesFolder() throws Exception {
        launch();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The camera folder is deleted first, so saving has nowhere to write: the dialog closes,
        // no file appears and no toast is shown.
        assertTrue(camera.delete());
        host.click(R.id.iv_qrcode);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(qr).isCancelableOnTouchOutside());
        host.tap(qr.findViewById(R.id.id_save));
        assertFalse(qr.isShowing());
        assertNull(camera.list());
        assertNull(host.toast());

        // With the folder recreated, saving writes one PNG named by digits in 8_6 form and
        // broadcasts a media scan for that exact path.
        camera.mkdirs();
        host.click(R.id.iv_qrcode);
        qr = ShadowDialog.getLatestDialog();
        host.tap(qr.findViewById(R.id.id_save));
        assertFalse(qr.isShowing());
        assertEquals("已保存至" + camera.getPath() + "中", host.toast());
        File png = camera.listFiles()[0];
        assertTrue(png.getName().matches("\\d{8}_\\d{6}\\.png") && png.length() > 0);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(png.getPath(), scan.getData().getPath());
    }

    @Test
    public void homeFeedRetriesAFailedNextPageAndShowsActivitiesAgain() throws Exception {
        // The seeded activities are kept aside so they can be restored after the first part of the
        // test.
        List<java.util.Map<String, Object>> kept = new java.util.ArrayList<>(server.table("activities"));
        server.table("activities").clear();
        launch();
        host.offline(true);
        // The next page fails offline with a toast, and a drag back online loads it (12 + 3).
        scrollToEnd();
        host.runUntil(() -> "网络连接失败".equals(host.toast()), 10000);
        host.offline(false);
        drag(list(), 400, 100);
        host.runUntil(() -> list().getAdapter().getItemCount() == 12 + 3, 10000);

        // The activities come back on the server, and only a pull-down refresh makes that section
        // show again.
        server.table("activities").addAll(kept);
        list().scrollToPosition(0);
        host.run(500);
        drag(list(), 200, 600);
        host.runUntil(() -> host.texts().contains("园长管理高峰论坛（成都站）"), 10000);
    }
}
