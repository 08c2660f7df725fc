/*
 * Robolectric tests that drive the app screen by screen through an AppHost against a
 * BackendServer, checking both the screens and the server's tables. Each test starts signed in as
 * member 1001 and mostly opens the home screen first. The tests cover the system message list with
 * paging and routing by message type, and pushed payloads turning into notifications and the home
 * dot. They also cover collections, push id registration across logout and login, crash logging,
 * and the failure, retry and empty states of lists. Helpers wait on conditions with timeouts
 * instead of fixed sleeps, and push() sets the running-task list so the app sees the current
 * screen as the top activity.
 */
package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.activity.AlreadyBuyActivity;
import com.example.xiaohe.gooddirector.activity.AlreadyEnrollActivity;
import com.example.xiaohe.gooddirector.activity.ArticleDetailsActivity;
import com.example.xiaohe.gooddirector.activity.LessonDetailActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.activity.MyCollectionActivity;
import com.example.xiaohe.gooddirector.activity.TingTingActivity;
import com.example.xiaohe.gooddirector.bean.ArticleContent;
import com.example.xiaohe.gooddirector.activity.LoginActivity;
import com.example.xiaohe.gooddirector.activity.MsgDetailsActivity;
import com.example.xiaohe.gooddirector.activity.MyVipActivity;
import com.example.xiaohe.gooddirector.activity.SettingActivity;
import com.example.xiaohe.gooddirector.activity.SystemMessageActivity;
import com.example.xiaohe.gooddirector.handler.CrashHandler;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.service.SharedPreferenceService;
import com.example.xiaohe.gooddirector.util.FileUtil;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * The rule built by AppHost.answeredAtEnd wraps every test in this class.
     */
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    /**
     * Title of article 101: tapping it in the collection list opens an article whose id is
     * asserted as "101".
     */
    static final String T101 = "春季招生季：让家长一眼看懂你的园所";
    /**
     * These three fields are rebuilt before every test by signIn, so no test sees another's host.
     */
    BackendServer server;
    AppHost host;
    Context app;

    /**
     * The same phone and password are typed again by hand in the logout test to sign back in.
     */
    @Before
    public void signIn() throws Exception {
        server = AppHost.server();
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
        host.signIn("13800138001", "abc12345");
    }

    @Test
    public void systemMessagesPageAndOpenByType() throws Exception {
        home();
        host.click(R.id.iv_message);
        messages();
        List<String> texts = host.texts();
        assertTrue(texts.containsAll(List.of("欢迎使用好园长", "欢迎加入好园长，这里有专业的园所管理内容。", "VIP会员限时开通", "活动报名提醒")));
        assertFalse(texts.contains("教师专业成长课"));
        // The default passed is true, so reading false proves that opening the list stored false.
        assertFalse(prefs().getBooleanMessage("xh_good_director", "new_system_msg", true));
        RecyclerView list = host.view(R.id.rv_message);
        assertEquals(11, list.getAdapter().getItemCount());
        // While offline, a fling to the end must not swap the list for another view: it stays
        // visible after the failed page load.
        host.offline(true);
        fling(list);
        host.run(300);
        assertEquals(View.VISIBLE, list.getVisibility());
        host.offline(false);

        fling(list);
        // Back online, a second fling loads the next page, and the row count rises from 11 to 12.
        host.runUntil(() -> list.getAdapter().getItemCount() == 12, 5000);
        list.scrollToPosition(11);
        host.run(200);
        assertTrue(host.texts().contains("每日听已更新"));

        list.scrollToPosition(0);
        host.run(200);
        host.tap("欢迎使用好园长");
        host.runUntil(() -> host.current instanceof MsgDetailsActivity, 5000);
        assertEquals("欢迎使用好园长", host.text(R.id.tv_title));
        // The time shown must be exactly the created value of server row 701.
        assertEquals(server.find("system_msgs", "id", "701").get("created"), host.text(R.id.tv_time));
        assertEquals("欢迎加入好园长，这里有专业的园所管理内容。", host.text(R.id.tv_content));
        host.tap("返回");
        // Each of the last three titles must open a different screen, so routing depends on the
        // message type.
        openType("VIP会员限时开通", MyVipActivity.class);
        openType("您有新的课程可以学习", AlreadyBuyActivity.class);
        openType("活动报名提醒", AlreadyEnrollActivity.class);
    }

    @Test
    public void pushMessageNotifiesDotsHomeAndOpensMessages() throws Exception {
        // The flag is cleared first so the home dot starts hidden and only the push can turn it
        // on.
        prefs().saveBooleanMessage("xh_good_director", "new_system_msg", false);
        home();
        assertEquals(View.GONE, host.view(R.id.iv_tip_1).getVisibility());
        assertTrue(push("{\"title\":\"新课上线\",\"content\":\"园长领导力第二季已上线\"}"));
        host.run(300);
        assertEquals(View.VISIBLE, host.view(R.id.iv_tip_1).getVisibility());
        assertTrue(prefs().getBooleanMessage("xh_good_director", "new_system_msg", false));
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("新课上线", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("园长领导力第二季已上线", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Firing the notification's intent must land on the message list, and visiting that list
        // clears the flag again.
        n.contentIntent.send();
        host.settle();
        messages();
        assertFalse(prefs().getBooleanMessage("xh_good_director", "new_system_msg", true));
    }

    @Test
    public void collectionsShowWhatWasCollectedAndOpen() throws Exception {
        home();
        host.scrollUntil(R.id.rv_home, 3, T101, 5000);
        host.tap(T101);
        // The article, the audio and the lesson each use their own collect control id, so each
        // helper call passes the matching one.
        collect(ArticleDetailsActivity.class, R.id.tv_collect);
        host.<RecyclerView>view(R.id.rv_home).scrollToPosition(0);
        host.run(300);
        host.click(R.id.ll_tingting);
        collect(TingTingActivity.class, R.id.tv_collect);
        host.click(R.id.ll_lesson);
        collect(LessonDetailActivity.class, R.id.iv_collect);
        // Exactly one server row per collect proves no tap was sent twice.
        assertEquals(3, server.table("collections").size());

        host.click(R.id.rl_me);
        host.run(300);
        host.click(R.id.ll_collections);
        host.runUntil(() -> host.current instanceof MyCollectionActivity
                && host.texts().containsAll(List.of(T101, "园长领导力十二讲", "每日一听：园长的时间管理")), 10000);
        RecyclerView collected = host.view(R.id.rv_collections);
        // The list may need a new footer row after the last page: the adapter makes one, not null.
        assertTrue(collected.getAdapter().createViewHolder(collected, collected.getAdapter().getItemViewType(1)) != null);
        host.tap(T101);
        host.runUntil(() -> host.current instanceof ArticleDetailsActivity, 5000);
        // Each tap must pass the right extras: the article inside the data bundle, the lesson id
        // with its author, and the audio id.
        assertEquals("101", ((ArticleContent) host.current.getIntent().getBundleExtra("data").getSerializable("ArticleContent")).getId());
        host.back();
        host.tap("课程");
        host.tap("园长领导力十二讲");
        host.runUntil(() -> host.current instanceof LessonDetailActivity, 5000);
        assertEquals("301|刘静", host.current.getIntent().getBundleExtra("data").getString("id") + "|"
                + host.current.getIntent().getBundleExtra("data").getString("author_name"));
        host.back();
        host.tap("听听");
        host.tap("每日一听：园长的时间管理");
        host.runUntil(() -> host.current instanceof TingTingActivity, 5000);
        assertEquals("201", host.current.getIntent().getBundleExtra("data").getString("audioId"));
    }

    @Test
    public void pushRegistersAtStartAndSwitchesAtLogoutAndLogin() throws Exception {
        home();
        // The client id is read once and reused after logout and login, so the same id must be
        // written back to the member row.
        String cid = GlobalValue.ins(app).getClientId();
        host.runUntil(() -> cid.equals(server.find("members", "id", "1001").get("push_id")), 10000);
        host.click(R.id.rl_me);
        host.run(300);
        host.click(R.id.ll_setting);
        host.runUntil(() -> host.current instanceof SettingActivity, 5000);
        host.click(R.id.tv_exit);
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        host.runUntil(() -> host.current instanceof LoginActivity, 10000);
        // Logout clears the stored push id to an empty string, after which the push service
        // refuses payloads.
        assertEquals("", server.find("members", "id", "1001").get("push_id"));
        assertFalse(push("{\"title\":\"a\",\"content\":\"b\"}"));

        // The login form lives in the fm_login fragment, so its fields are looked up in that
        // fragment's view.
        View login = ((LoginActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.fm_login).getView();
        host.<TextView>view(login, R.id.et_phone).setText("13800138001");
        host.<TextView>view(login, R.id.et_pwd).setText("abc12345");
        host.tap(host.view(login, R.id.tv_login));
        host.runUntil(() -> host.current instanceof MainActivity, 10000);
        host.runUntil(() -> cid.equals(server.find("members", "id", "1001").get("push_id")), 10000);
        assertTrue(push("{\"title\":\"a\",\"content\":\"b\"}"));
    }

    @Test
    public void crashIsLoggedAndHandedOn() throws Exception {
        CrashHandler crash = CrashHandler.getInstance();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The crash handler's private defaultHandler is saved here because the finally block
        // writes it back.
        Object previous = ReflectionHelpers.getField(crash, "defaultHandler");
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            home();
            host.click(R.id.iv_message);
            messages();
            // Opening the message screen registers that screen as the crash handler's listener.
            assertSame(host.current, ReflectionHelpers.getField(crash, "onAppCrashLisener"));
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("消息加载崩溃");
            });
            worker.start();
            worker.join();
            File[] logs = new File(FileUtil.getLocalFileCrashPath()).listFiles();
            // Exactly one crash file must exist, so the crash path has to hold no earlier logs.
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(log, log.contains("java.lang.IllegalStateException: 消息加载崩溃"));
            // Beyond the log, the exception must reach the default handler installed above exactly
            // once.
            assertEquals(1, handedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            ReflectionHelpers.setField(crash, "defaultHandler", previous);
        }
    }

    @Test
    public void messageListFailureRetryAndEmpty() throws Exception {
        home();
        host.offline(true);
        try {
            host.click(R.id.iv_message);
            host.runUntil(() -> "网络连接失败".equals(host.toast()), 10000);
            assertEquals(View.VISIBLE, host.view(R.id.ll_net_fail).getVisibility());
        } finally {
            host.offline(false);
        }
        host.tap("刷新");
        messages();
        assertEquals(View.GONE, host.view(R.id.ll_net_fail).getVisibility());
        assertTrue(host.texts().contains("欢迎使用好园长"));

        // Emptying the server table and pulling to refresh must show the empty view in place of
        // the list.
        server.table("system_msgs").clear();
        pull(host.view(R.id.swipe_container));
        host.runUntil(() -> host.view(R.id.ll_no_data).getVisibility() == View.VISIBLE, 10000);
        assertTrue(host.texts().contains("暂无消息"));
    }

    @Test
    public void pushRules() throws Exception {
        home();
        host.click(R.id.iv_message);
        messages();
        host.back();
        assertEquals(View.GONE, host.view(R.id.iv_tip_1).getVisibility());
        // A payload that is not JSON is still accepted by the push service, yet it gives neither a
        // notification nor the home dot.
        assertTrue(push("不是JSON的消息"));
        host.run(300);
        assertTrue(notifications().isEmpty());
        assertEquals(View.GONE, host.view(R.id.iv_tip_1).getVisibility());

        host.click(R.id.iv_message);
        messages();
        assertTrue(push("{\"title\":\"新课上线\",\"content\":\"园长领导力第二季已上线\"}"));
        host.run(300);
        assertEquals(1, notifications().size());
        // With the message screen on top, the notification's saved intent has no explicit
        // component, unlike the one fired at the end of the earlier push test.
        assertNull(shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void collectionTabsFailureRetryAndEmpty() throws Exception {
        host.offline(true);
        try {
            host.open(new Intent(app, MyCollectionActivity.class));
            // Every one of the three tabs must show its own failure view, not just the first.
            host.runUntil(() -> tabs().stream().allMatch(v -> v.findViewById(R.id.ll_net_fail).getVisibility() == View.VISIBLE), 10000);
        } finally {
            host.offline(false);
        }
        // Each tab has its own refresh control, and each must reload independently to reach its
        // empty view.
        for (View tab : tabs()) host.tap(host.view(tab, R.id.tv_refresh));
        host.runUntil(() -> tabs().stream().allMatch(v -> v.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE), 10000);
        assertTrue(host.texts().containsAll(List.of("暂无收藏内容", "暂无收藏课程", "暂无数据")));
    }

    // ---------------------------------------------------------------- helpers

    /** On the screen just opened, taps the collect control once its state has loaded, then goes back. */
    private void collect(Class<?> screen, int control) throws Exception {
        host.runUntil(() -> screen.isInstance(host.current), 5000);
        // The fixed second gives the screen time to load its collected state before the tap.
        host.run(1000);
        if (host.current instanceof TingTingActivity) {
            // The player screen has its track only once the music service has sent it, which a busy machine may take longer to do.
            host.runUntil(() -> ReflectionHelpers.getField(host.current, "musicModel") != null, 10000);
        }
        // Clearing toasts keeps the "收藏成功" toast from an earlier collect from satisfying the wait
        // below.
        ShadowToast.reset();
        host.click(control);
        host.runUntil(() -> "收藏成功".equals(host.toast()), 5000);
        host.back();
        // Each collect ends back on the main screen, so the next click lands on the home views.
        host.runUntil(() -> host.current instanceof MainActivity, 5000);
    }

    private void home() throws Exception {
        host.open(new Intent(app, MainActivity.class));
        // Home counts as loaded only once its list holds more than three rows.
        host.runUntil(() -> host.<RecyclerView>view(R.id.rv_home).getAdapter().getItemCount() > 3, 20000);
        host.run(0);
    }

    /**
     * Waits until the message screen is on top and its list holds at least one row.
     */
    private void messages() throws Exception {
        host.runUntil(() -> host.current instanceof SystemMessageActivity
                && host.<RecyclerView>view(R.id.rv_message).getAdapter().getItemCount() > 0, 10000);
    }

    /**
     * Returns to the message list each time, so the calls can be chained from the same screen.
     */
    private void openType(String title, Class<?> screen) throws Exception {
        host.tap(title);
        host.runUntil(() -> screen.isInstance(host.current), 5000);
        host.back();
        host.runUntil(() -> host.current instanceof SystemMessageActivity, 5000);
    }

    /** Plays the push server; the system reports the current screen as the top of the task. */
    private boolean push(String payload) {
        // App code that asks the activity manager for running tasks sees the current screen as the
        // top one.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, host.current.getClass());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The boolean from sendMessage is what the tests assert on: false while signed out, true
        // otherwise.
        return PushManager.getInstance().sendMessage(app, payload.getBytes(StandardCharsets.UTF_8));
    }

    /** A finger flings the list to its end: it scrolls there and comes to rest. */
    private void fling(RecyclerView list) throws Exception {
        // Scrolls to the last row, then reports settling and then idle, the sequence a real fling
        // would send to scroll listeners.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.run(200);
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_SETTLING));
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
    }

    /** The views of the three collection tabs, in tab order. */
    private List<View> tabs() {
        List<View> views = new ArrayList<>();
        for (android.support.v4.app.Fragment f : ((MyCollectionActivity) host.current).getSupportFragmentManager().getFragments()) {
            if (f != null && f.getView() != null) views.add(f.getView());
        }
        // Requiring three views keeps the checks over all tabs from passing with fewer tabs.
        assertEquals(3, views.size());
        return views;
    }

    /** A finger pulls the list down and lets go. */
    private void pull(SwipeRefreshLayout swipe) {
        // setRefreshing only shows the spinner and does not notify the listener, so the listener
        // is called directly.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private List<Notification> notifications() {
        // All notifications posted so far, read from Robolectric's shadow of the notification
        // manager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private SharedPreferenceService prefs() {
        // A new service each call, so every read goes back to the stored preferences.
        return new SharedPreferenceService(app);
    }

}
