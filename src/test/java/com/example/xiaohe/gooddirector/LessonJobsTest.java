/*
 * Drives the course screens end to end against the in-process BackendServer: the lesson list, the
 * lesson detail with its intro, teacher and directory pages, the video player, collecting,
 * sharing, buying and the bought-lessons list. Each test calls start() first, which builds the
 * server and the host and signs in a seeded member. openLesson() then opens LessonDetailActivity
 * with the same bundle the list builds, and returns once the directory holds one row per video of
 * that course. The helpers player(), row() and prepared() find player controls, directory rows and
 * stand in for the system's media callbacks. Tests assert on the server's tables (courses, videos,
 * orders, collections) as well as on the screen.
 */
package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.xiaohe.gooddirector.activity.AlreadyBuyActivity;
import com.example.xiaohe.gooddirector.activity.BuyLessonActivity;
import com.example.xiaohe.gooddirector.activity.LessonDetailActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.fragment.ClassRoomFragment;
import com.example.xiaohe.gooddirector.fragment.LessonDirectionFragment;
import com.example.xiaohe.gooddirector.fragment.LessonIntroFragment;
import com.example.xiaohe.gooddirector.fragment.TeacherIntroFragment;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTaskManager;
import com.squareup.okhttp.Interceptor;

import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.SharedPlatform.class)
public class LessonJobsTest {
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    /**
     * Built by start(); tests read and edit its tables directly to set up cases and to check what
     * the app sent.
     */
    private BackendServer server;
    /**
     * Built by start() after the server; every helper below reads host.current, so helpers only
     * work once a screen is open.
     */
    private AppHost host;

    /**
     * Both fields are assigned here, so each test must call this before any helper.
     */
    private void start() throws Exception {
        server = AppHost.server();
        host = new AppHost();
        host.signIn("13800138001", "abc12345");
    }

    /** Opens the lesson as the lesson list does, with the course's list fields. */
    private LessonDetailActivity openLesson(String id, String couldLook) throws Exception {
        // The extras are copied from the seeded course row so the header matches the server;
        // could_look is the one value the caller chooses.
        Map<String, Object> c = server.find("courses", "id", id);
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("name", (String) c.get("name"));
        b.putString("spend", (String) c.get("spend"));
        b.putString("could_look", couldLook);
        b.putString("reader_count", (String) c.get("fake_count_reader"));
        b.putString("cover_img", (String) c.get("cover_image_path"));
        b.putString("author_name", (String) c.get("author_name"));
        host.open(new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class).putExtra("data", b));
        // Counts this course's rows in the videos table, so the wait below ends when the directory
        // shows every video; for course 301 that is 3, as asserted later.
        long videos = server.table("videos").stream().filter(v -> id.equals(v.get("course_id"))).count();
        host.runUntil(() -> directory().getAdapter().getItemCount() == videos, 10000);
        // Extra settle time after the directory is full, so the intro pages and the player area
        // finish their own loads before the caller asserts.
        host.run(300);
        return (LessonDetailActivity) host.current;
    }

    /**
     * Returns the first attached fragment of the given type in the current FragmentActivity; fails
     * the test instead of returning null.
     */
    private <F extends Fragment> F fragment(Class<F> type) {
        for (Fragment f : ((FragmentActivity) host.current).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The directory list lives in the LessonDirectionFragment page, so the lookup goes through
     * that fragment's view, not the activity's.
     */
    private RecyclerView directory() {
        return host.view(fragment(LessonDirectionFragment.class).getView(), R.id.rv_video_list);
    }

    /** A control of the player area (the pages below reuse ids such as tv_title and tv_refresh). */
    @SuppressWarnings("unchecked")
    private <V extends View> V player(int id) {
        ViewGroup root = host.view(R.id.rl_pop_container);
        for (int i = 0; i < root.getChildCount(); i++) {
            View part = root.getChildAt(i);
            // A child that contains vp_lesson is the pager with the pages, so it is skipped; the
            // first other child holding the id wins, which keeps tv_title and tv_refresh pointing
            // at the player.
            if (part.findViewById(R.id.vp_lesson) == null && part.findViewById(id) != null) return (V) part.findViewById(id);
        }
        throw new AssertionError("no player view " + id);
    }

    private boolean shown(int id) {
        // isShown() needs every ancestor visible too, so a control inside a hidden player overlay
        // counts as not shown.
        return player(id).isShown();
    }

    private void press(int id) throws Exception {
        host.tap(player(id));
    }

    private String title() {
        return ((TextView) player(R.id.tv_title)).getText().toString();
    }

    /**
     * Returns the item view for an adapter position, scrolling it into place first.
     */
    private View row(int position) {
        directory().scrollToPosition(position);
        // Measuring with unspecified specs lets an auto-measuring layout manager lay out the
        // children, so the holder for the new position exists before it is looked up.
        directory().measure(0, 0);
        return directory().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View root, int id) {
        return host.<TextView>view(root, id).getText().toString();
    }

    /**
     * A negative type clears the active network (null), which the tests use for "no connection";
     * any other value installs a connected network of that type.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The system's answer once the VideoView's player has loaded the stream: prepared, playing. */
    private MediaPlayer prepared(int durationMs) throws Exception {
        // Sets the duration on the VideoView shadow and registers the same duration for its path
        // with ShadowMediaPlayer, so prepare() below has media info and succeeds.
        ShadowVideoView video = shadowOf(this.<VideoView>player(R.id.vv_video));
        video.setDuration(durationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getVideoPath());
        player.prepare();
        // The app's own OnPreparedListener is called with the prepared player, as the platform
        // would after loading; for example prepared(600000) reports a ten-minute video.
        video.getOnPreparedListener().onPrepared(player);
        host.run(300);
        // Returned so a test can pass the same player to the completion and error listeners later.
        return player;
    }

    private boolean playing() {
        return this.<VideoView>player(R.id.vv_video).isPlaying();
    }

    private ShadowVideoView video() {
        return shadowOf(this.<VideoView>player(R.id.vv_video));
    }

    /** The system turning the screen after the app asked for an orientation. */
    private void rotate(String qualifiers) throws Exception {
        // Sets the new qualifiers first, then has the newest controller in the host's stack list
        // apply a configuration change, which is what recreates or reconfigures the activity.
        RuntimeEnvironment.setQualifiers(qualifiers);
        List<ActivityController<?>> stack = ReflectionHelpers.getField(host, "stack");
        stack.get(stack.size() - 1).configurationChange();
        host.run(300);
    }

    private void leaveBuyScreen() throws Exception {
        // Back on the buy screen raises a confirmation dialog; tapping its ensure button is what
        // actually leaves.
        host.back();
        host.tap(AppHost.dialog().findViewById(R.id.tv_ensure));
    }

    private Map<String, Object> order() {
        // New orders are appended, so the last row is the one the latest buy attempt created.
        List<Map<String, Object>> orders = server.table("orders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void browseLessonsPageRefreshAndOpen() throws Exception {
        start();
        host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        host.run(1000);
        host.click(R.id.rl_class_room);
        host.runUntil(() -> host.texts().contains("园长领导力十二讲"), 10000);
        ClassRoomFragment classRoom = fragment(ClassRoomFragment.class);
        RecyclerView list = host.view(classRoom.getView(), R.id.rv_lesson);
        // The seeded first page holds 11 lessons.
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(host.texts().containsAll(Arrays.asList("刘静", "199.00", "340人已学习")));

        // Scrolling near the end triggers the next page, which adds one lesson (11 to 12);
        // scrolling to the new last row then shows the end footer.
        list.smoothScrollToPosition(10);
        host.runUntil(() -> list.getAdapter().getItemCount() == 12, 10000);
        list.smoothScrollToPosition(11);
        host.runUntil(() -> host.texts().contains("-End-"), 10000);
        // The list may need a new footer row after the last page: the adapter makes one, not null.
        assertTrue(list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(11)) != null);

        // Removing course 302 on the server and refreshing by hand must drop the count back to 11,
        // showing that a refresh replaces the list instead of appending.
        server.table("courses").remove(server.find("courses", "id", "302"));
        ((SwipeRefreshLayout.OnRefreshListener) classRoom).onRefresh();
        host.runUntil(() -> list.getAdapter().getItemCount() == 11, 10000);

        list.scrollToPosition(0);
        host.run(300);
        // The course name is tapped by its text.
        host.tap("园长领导力十二讲");
        host.runUntil(() -> host.current instanceof LessonDetailActivity, 5000);
        // The reader count reaching the detail screen shows that the list's fields were passed
        // along.
        host.runUntil(() -> host.texts().contains("340人已学习"), 10000);
    }

    @Test
    public void lessonListFailureRetryAndEmpty() throws Exception {
        start();
        // Fails only the course-list request with an IOException; every other call still reaches
        // the server.
        Interceptor offline = chain -> {
            if (chain.request().urlString().endsWith("getEnchouCourseList")) throw new IOException("offline");
            return chain.proceed(chain.request());
        };
        // The interceptor list belongs to the shared client from BaseTaskManager.getInstance(), so
        // the change outlives this test unless it is removed.
        List<Interceptor> interceptors = BaseTaskManager.getInstance().getOkHttpClient().interceptors();
        interceptors.add(offline);
        try {
            host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            host.run(1000);
            host.click(R.id.rl_class_room);
            host.run(300);
            final View classRoom = fragment(ClassRoomFragment.class).getView();
            host.runUntil(() -> host.view(classRoom, R.id.ll_net_fail).isShown(), 10000);
            // Removed before the retry so the refresh tap can succeed; the finally block removes
            // it again in case an assertion failed earlier, and a second remove of an absent item
            // is a no-op.
            interceptors.remove(offline);
            host.tap(host.view(classRoom, R.id.tv_refresh));
            host.runUntil(() -> host.texts().contains("园长领导力十二讲"), 10000);

            // An empty courses table makes the refreshed list empty, which must switch the page to
            // the no-data layout with its reminder text.
            server.table("courses").clear();
            ((SwipeRefreshLayout.OnRefreshListener) fragment(ClassRoomFragment.class)).onRefresh();
            host.runUntil(() -> host.view(classRoom, R.id.ll_no_data).isShown(), 10000);
            assertEquals("暂无课程", text(classRoom, R.id.tv_remind));
        } finally {
            interceptors.remove(offline);
        }
    }

    @Test
    public void lessonDetailShowsIntroTeacherDirectoryAndBuyPrompt() throws Exception {
        start();
        // An empty could_look is passed for both courses. For 301 the buy prompts must show in the
        // bar and in the player centre, with the price and the two-minute preview text.
        openLesson("301", "");
        View intro = fragment(LessonIntroFragment.class).getView();
        assertEquals("园长领导力十二讲", text(intro, R.id.tv_name));
        assertEquals("340人已学习", text(intro, R.id.tv_read_count));
        assertEquals("199.00", text(intro, R.id.tv_price));
        assertTrue(host.view(intro, R.id.tv_no_vip).isShown());
        // The intro and teacher pages load the same course introduction URL with type 1 and type 2
        // respectively.
        assertTrue(shadowOf((WebView) host.view(intro, R.id.wb_intro)).getLastLoadedUrl()
                .endsWith("EnchouCourses/introduction/id:301/type:1/margin_top:"));
        View teacher = fragment(TeacherIntroFragment.class).getView();
        assertTrue(shadowOf((WebView) host.view(teacher, R.id.wb_tea_intro)).getLastLoadedUrl()
                .endsWith("EnchouCourses/introduction/id:301/type:2/margin_top:"));
        assertEquals("您不是vip，完整观看请购买课程", ((TextView) host.view(R.id.tv_buy_lesson)).getText().toString());
        assertEquals("您可以试看2分钟，完整观看请购买课程", ((TextView) player(R.id.tv_buy_lesson_center)).getText().toString());
        assertTrue(host.view(R.id.tv_buy_lesson).isShown() && shown(R.id.tv_buy_lesson_center));
        assertEquals(3, directory().getAdapter().getItemCount());
        assertEquals("第2节 方法", text(row(1), R.id.tv_title));

        // Course 303 is opened with the same empty could_look, yet both buy prompts stay hidden
        // and the free marker shows instead.
        openLesson("303", "");
        assertFalse(host.view(R.id.tv_buy_lesson).isShown() || shown(R.id.tv_buy_lesson_center));
        assertTrue(host.view(fragment(LessonIntroFragment.class).getView(), R.id.ll_free).isShown());
    }

    @Test
    public void watchVideoFullScreenPauseNextAndTryLimit() throws Exception {
        start();
        network(ConnectivityManager.TYPE_WIFI);
        // With the radio flag set, pressing play must first broadcast a music_control intent with
        // control type 40002.
        GlobalValue.ins(RuntimeEnvironment.getApplication()).setRadioIsPlay(true);
        openLesson("301", "");
        press(R.id.iv_center_play);
        host.run(300);
        Intent pause = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("music_control", pause.getAction());
        assertEquals(40002, pause.getIntExtra("control_type", 0));
        // The play press also reports a view to the server; the wait expects course 301's real
        // reader count to become 41.
        host.runUntil(() -> "41".equals(server.find("courses", "id", "301").get("real_count_reader")), 5000);
        assertTrue(video().getVideoPath().endsWith("files/video.mp4"));
        // The stream is ten minutes long; pausing and resuming through the bottom button is
        // checked against VideoView.isPlaying().
        MediaPlayer player = prepared(600000);
        assertTrue(playing());
        assertTrue(shown(R.id.ll_bottom_control));

        press(R.id.iv_bottom_play);
        assertFalse(playing());
        press(R.id.iv_bottom_play);
        assertTrue(playing());

        // The full-screen button only requests landscape; rotate() then plays the system's part so
        // the full-screen top bar replaces the back button.
        press(R.id.iv_full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.current.getRequestedOrientation());
        rotate("+land");
        assertTrue(shown(R.id.ll_full_top) && !shown(R.id.iv_back));
        assertEquals("第1节 导论", title());
        press(R.id.iv_full_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.current.getRequestedOrientation());
        rotate("+port");
        assertTrue(!shown(R.id.ll_full_top) && shown(R.id.iv_back));

        // Completion is delivered by hand with the same player; the end layout offers "next",
        // which moves to the second lesson.
        video().getOnCompletionListener().onCompletion(player);
        host.run(300);
        assertTrue(shown(R.id.ll_end) && shown(R.id.tv_next));
        press(R.id.tv_next);
        host.run(300);
        assertEquals("第2节 方法", title());
        prepared(720000);
        // Tapping the third directory row switches to lesson 3 and marks that row with the playing
        // icon.
        host.tap(row(2).findViewById(R.id.ll_container));
        host.run(300);
        assertEquals("第3节 案例", title());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.iv_playing).getVisibility());
        prepared(840000);

        // 122 seconds of main-looper time pass the two-minute preview, so playback must stop and
        // the buy overlay must show the price 199.00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        host.run(300);
        assertTrue(shown(R.id.ll_need_buy));
        assertFalse(playing());
        assertTrue(host.texts().containsAll(Arrays.asList("试看结束", "立即购买（¥199.00）")));
    }

    @Test
    public void playbackNeedsWifiOrConsentAndRecoversFromFailures() throws Exception {
        start();
        // On mobile data the play press only shows the data reminder; no video path is set until
        // the user continues.
        network(ConnectivityManager.TYPE_MOBILE);
        openLesson("301", "");
        press(R.id.iv_center_play);
        assertTrue(shown(R.id.ll_gprs_remind));
        assertNull(video().getVideoPath());
        press(R.id.tv_continue);
        host.run(300);
        assertFalse(shown(R.id.ll_gprs_remind));
        MediaPlayer player = prepared(600000);

        // An error from the player shows the failure layout. A refresh with no network keeps it,
        // and a refresh on Wi-Fi hides it and plays again.
        video().getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        assertTrue(shown(R.id.ll_net_fail));
        network(-1);
        press(R.id.tv_refresh);
        assertTrue(shown(R.id.ll_net_fail));
        network(ConnectivityManager.TYPE_WIFI);
        press(R.id.tv_refresh);
        assertFalse(shown(R.id.ll_net_fail));
        assertTrue(playing());

        // Course 302 loses all its videos, so the directory fetch returns nothing and playing must
        // end in the play-list failure toast.
        server.table("videos").removeIf(v -> "302".equals(v.get("course_id")));
        openLesson("302", "");
        press(R.id.iv_center_play);
        assertEquals("获取播放列表失败，请重试", host.toast());
    }

    @Test
    public void collectAndUncollectLessonAlsoInFullScreen() throws Exception {
        start();
        openLesson("301", "");
        // Collecting adds one row with collection_type "3"; the full-screen collect button after
        // rotating to landscape removes it again.
        press(R.id.iv_collect);
        host.runUntil(() -> "收藏成功".equals(host.toast()), 5000);
        assertEquals(1, server.table("collections").size());
        assertEquals("3", server.table("collections").get(0).get("collection_type"));

        rotate("+land");
        press(R.id.iv_full_collect);
        host.runUntil(() -> "取消收藏".equals(host.toast()), 5000);
        assertTrue(server.table("collections").isEmpty());
        rotate("+port");

        // A row seeded for member 1001 and course 301 makes the next collect answer "already
        // collected" instead of adding a duplicate.
        Map<String, Object> collected = new HashMap<>();
        collected.put("member_id", "1001");
        collected.put("collection_type", "3");
        collected.put("collection_id", "301");
        server.table("collections").add(collected);
        press(R.id.iv_collect);
        host.runUntil(() -> "您已收藏过了".equals(host.toast()), 5000);
    }

    @Test
    public void shareLessonThroughTheShareSheet() throws Exception {
        start();
        openLesson("301", "");
        press(R.id.iv_share);
        // The share sheet is a popup window, so it is found through the application shadow, not
        // the activity's views.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        host.tap(sheet.findViewById(R.id.ll_share_wechat));
        host.runUntil(() -> "分享成功".equals(host.toast()), 5000);
        // AppHost.shared() returns what the app handed to the WeChat platform: title, teacher and
        // reader count text, cover image and a URL whose id is the course id.
        assertEquals("园长领导力十二讲", AppHost.shared(Wechat.NAME, "title"));
        assertEquals("讲师：刘静\n340人已学", AppHost.shared(Wechat.NAME, "text"));
        assertTrue(AppHost.<String>shared(Wechat.NAME, "imageUrl").endsWith("files/cover_course.png"));
        assertEquals("301", Uri.parse(AppHost.shared(Wechat.NAME, "url")).getQueryParameter("id"));
        press(R.id.iv_share);
        // The copy entry must copy the same URL that was shared.
        host.tap(sheet.findViewById(R.id.ll_copy));
        assertEquals("已复制到剪切板", host.toast());
        assertEquals(AppHost.shared(Wechat.NAME, "url"), AppHost.clip());
    }

    @Test
    public void buyLessonOrderStaysUnpaidUntilWeChatAnswers() throws Exception {
        start();
        openLesson("301", "");
        // Opening the buy screen creates an order in status "1" for goods 301 before anything is
        // paid.
        press(R.id.tv_buy_lesson_center);
        host.runUntil(() -> host.current instanceof BuyLessonActivity, 10000);
        assertEquals("1", order().get("status"));
        assertEquals("301", order().get("goods_id"));
        assertTrue(host.texts().containsAll(Arrays.asList("园长领导力十二讲", "199.00", "确认支付￥199.00")));

        host.click(R.id.tv_pay);
        // Paying fills prepay_id on the order; the wait is on that field because the request is
        // asynchronous.
        host.runUntil(() -> !"".equals(order().get("prepay_id")), 10000);
        assertEquals("好园长|园长领导力十二讲", order().get("pay_subject"));
        // payAnswer(-1) must give the failure dialog; payAnswer(-2) must give the cancel toast and
        // return to the detail screen. Neither answer changes the order's status.
        host.payAnswer(-1);
        assertEquals("课程购买失败", AppHost.dialogText(R.id.tv_title));
        host.tap(AppHost.dialog().findViewById(R.id.tv_ensure));
        host.payAnswer(-2);
        assertEquals("付款已取消", host.toast());
        host.settle();
        assertTrue(host.current instanceof LessonDetailActivity);
        assertEquals("1", order().get("status"));

        host.click(R.id.tv_buy_lesson);
        host.runUntil(() -> host.current instanceof BuyLessonActivity, 10000);
        // The first back only raises the cancel-order warning; choosing cancel keeps the buy
        // screen, and leaveBuyScreen() confirms and leaves.
        host.back();
        assertTrue(host.current instanceof BuyLessonActivity);
        assertEquals("返回将取消订单", AppHost.dialogText(R.id.tv_message));
        host.tap(AppHost.dialog().findViewById(R.id.tv_cancel));
        assertTrue(host.current instanceof BuyLessonActivity);
        leaveBuyScreen();
        assertTrue(host.current instanceof LessonDetailActivity);
        assertEquals("1", order().get("status"));
    }

    @Test
    public void orderAndPaymentFailuresShowTheirToasts() throws Exception {
        start();
        openLesson("301", "");
        host.click(R.id.tv_buy_lesson);
        host.runUntil(() -> host.current instanceof BuyLessonActivity, 10000);
        // Marking the order paid on the server before paying makes the pay request fail with the
        // order-info toast.
        order().put("status", "2");
        host.click(R.id.tv_pay);
        host.runUntil(() -> "获取订单信息失败，请重试".equals(host.toast()), 10000);
        leaveBuyScreen();
        // With that earlier order now in status "2", the next buy attempt must give the
        // order-creation toast and stay on the detail screen.
        host.click(R.id.tv_buy_lesson);
        host.runUntil(() -> "生成订单失败，请重试".equals(host.toast()), 10000);
        assertTrue(host.current instanceof LessonDetailActivity);
    }

    @Test
    public void paidLessonUnlocksAndShowsInBoughtLessons() throws Exception {
        start();
        host.open(new Intent(RuntimeEnvironment.getApplication(), AlreadyBuyActivity.class));
        // The bought-lessons list starts empty.
        host.runUntil(() -> host.texts().contains("暂无数据"), 10000);
        host.back();

        openLesson("301", "");
        host.click(R.id.tv_buy_lesson);
        host.runUntil(() -> host.current instanceof BuyLessonActivity, 10000);
        host.click(R.id.tv_pay);
        host.runUntil(() -> !"".equals(order().get("prepay_id")), 10000);
        // The order is marked paid on the server before payAnswer(0), so the app's follow-up after
        // success finds it paid.
        order().put("status", "2");
        host.payAnswer(0);
        assertEquals("恭喜您，课程购买成功", AppHost.dialogText(R.id.tv_message));
        host.tap(AppHost.dialog().findViewById(R.id.tv_ensure));
        host.runUntil(() -> host.current instanceof LessonDetailActivity, 10000);
        host.run(500);
        // Back on the detail screen both buy prompts must be gone and the intro page shows the
        // bought label.
        assertFalse(host.view(R.id.tv_buy_lesson).isShown() || shown(R.id.tv_buy_lesson_center));
        assertEquals("已购买", text(fragment(LessonIntroFragment.class).getView(), R.id.tv_buy));
        assertTrue(host.view(fragment(LessonIntroFragment.class).getView(), R.id.tv_buy).isShown());
        host.back();

        host.open(new Intent(RuntimeEnvironment.getApplication(), AlreadyBuyActivity.class));
        host.runUntil(() -> host.texts().contains("园长领导力十二讲"), 10000);
        assertTrue(host.texts().contains("¥199.00"));
        RecyclerView bought = host.view(R.id.rv_already_buy);
        // The list may need a new footer row after the last page: the adapter makes one, not null.
        assertTrue(bought.getAdapter().createViewHolder(bought, bought.getAdapter().getItemViewType(1)) != null);
        host.tap("园长领导力十二讲");
        host.runUntil(() -> host.current instanceof LessonDetailActivity, 5000);
        host.run(1000);
        assertFalse(host.view(R.id.tv_buy_lesson).isShown());
        network(ConnectivityManager.TYPE_WIFI);
        press(R.id.iv_center_play);
        prepared(600000);
        // The same 122 seconds that ended the preview earlier must not show the buy overlay for a
        // bought course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        host.run(300);
        assertFalse(shown(R.id.ll_need_buy));
        press(R.id.iv_share);
        host.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share_wechat));
        host.run(300);
        // The shared text is the same as for an unbought course.
        assertEquals("讲师：刘静\n340人已学", AppHost.shared(Wechat.NAME, "text"));
    }

    @Test
    public void introPagesStayShownWhenOneOfTheirImagesFails() throws Exception {
        start();
        openLesson("301", "");
        // The intro page holds wb_intro and the teacher page holds wb_tea_intro; the id is chosen
        // per page so one helper covers both.
        for (View page : Arrays.asList(fragment(LessonIntroFragment.class).getView(), fragment(TeacherIntroFragment.class).getView())) {
            AppHost.imageFails(page, page.findViewById(R.id.wb_intro) != null ? R.id.wb_intro : R.id.wb_tea_intro);
        }
    }

    @Test
    public void boughtLessonsStayWhenTheNextPageFails() throws Exception {
        start();
        // Eleven paid orders are seeded for goods 301 to 311, each with a distinct created time,
        // so their order in the list is fixed.
        for (int i = 1; i <= 11; i++) {
            server.table("orders").add(new HashMap<>(Map.of("id", "95" + i, "order_type", "1", "goods_id", String.valueOf(300 + i),
                    "member_id", "1001", "status", "2", "created", String.format("2026-01-01 00:00:%02d", i))));
        }
        host.open(new Intent(RuntimeEnvironment.getApplication(), AlreadyBuyActivity.class));
        RecyclerView list = host.view(R.id.rv_already_buy);
        host.runUntil(() -> list.getAdapter().getItemCount() == 11, 10000);
        // The next page is made to fail once and then load; the list must keep its rows and grow
        // from 11 to 12.
        host.nextPageFailsThenLoads(list);
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
