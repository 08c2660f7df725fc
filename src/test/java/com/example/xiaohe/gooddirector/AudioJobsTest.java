/*
 * Tests the audio list screen and its playback service under Robolectric, using two extra shadows:
 * broadcasts are parcelled before delivery, and the media player reports a pending seek as its
 * position. launch gives each audio row whose file is audio.wav a per-id URL fragment and a
 * MediaInfo as long as the audio, keeps each newly created MediaPlayer in player, signs in, and
 * starts from StartActivity until the home page shows the daily audio. The tests then drive the
 * list through header buttons, rows and the seek bar. They check the player, the "audio_praise"
 * and "music" preferences, and the server's audios and collections tables.
 */
package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.activity.CategoryActivity;
import com.example.xiaohe.gooddirector.activity.DialogActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.activity.SettingActivity;
import com.example.xiaohe.gooddirector.activity.TingTingActivity;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.util.HttpUrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioJobsTest.ParcelledBroadcasts.class, AudioJobsTest.SeekingPlayer.class})
public class AudioJobsTest {
    // JUnit applies this rule around each test; what it checks lives in AppHost.answeredAtEnd.
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    // Title of audio 201, the home card's daily audio. Seeing it marks both the home page and the
    // list header as loaded.
    private static final String DAILY = "每日一听：园长的时间管理";
    private BackendServer server;
    private AppHost host;
    // Set by the create listener in launch on every MediaPlayer creation, so the checks always
    // look at the newest player.
    private MediaPlayer player;

    /** The system parcels a broadcast when it is sent; the receiver gets its own copy, read with the app's class loader. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ParcelledBroadcasts extends ShadowContextImpl {
        /**
         * Writing the intent to a Parcel and reading it back gives the receiver a separate copy,
         * as on a device. The extras class loader is set to the app's so the app's own Parcelable
         * extras can be read back from the copy.
         */
        @Implementation
        protected void sendBroadcast(Intent intent) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            copy.setExtrasClassLoader(RuntimeEnvironment.getApplication().getClassLoader());
            super.sendBroadcast(copy);
        }
    }

    /** While a seek is under way the system's player reports the position sought to. */
    @Implements(MediaPlayer.class)
    public static class SeekingPlayer extends ShadowMediaPlayer {
        /**
         * getPendingSeek is negative when no seek is pending. Otherwise its target is returned, so
         * code that reads the position right after seekTo sees where playback is going.
         */
        @Implementation
        protected int getCurrentPosition() {
            return getPendingSeek() >= 0 ? getPendingSeek() : super.getCurrentPosition();
        }
    }

    /**
     * The launcher with a stored login, on wifi or mobile data. Each audio's file on the server
     * plays for the audio's length (the fragment tells the tracks apart; the server sees one file),
     * reporting 50 % buffered as it starts. Frames come with the clock (the endless buffering
     * spinner would otherwise run it on).
     */
    private void launch(boolean mobile) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With the Choreographer paused, frames advance only with the scheduler clock, so the
        // looping buffering animation cannot keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
        // The connection type decides whether the app asks before playing;
        // mobileDataAsksBeforePlayingAndRemembersYes starts on TYPE_MOBILE.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, mobile ? ConnectivityManager.TYPE_MOBILE
                        : ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only rows that share the audio.wav file are changed. Appending "#<id>" gives each one
        // its own data source, so each track can have its own length even though the server serves
        // one file.
        for (Map<String, Object> a : server.table("audios")) {
            String file = String.valueOf(a.get("file_path"));
            if (!file.endsWith("files/audio.wav")) continue;
            a.put("file_path", file + "#" + a.get("id"));
            // audio_duration ends in one unit character, which is dropped. For example, 300
            // followed by that character gives 300 * 1000 = 300000 ms. The 500 is MediaInfo's
            // preparation delay.
            String length = String.valueOf(a.get("audio_duration"));
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(
                    Integer.parseInt(length.substring(0, length.length() - 1)) * 1000, 500);
            // One millisecond into playback, the player's private buffering listener is called
            // with 50. On a 300000 ms track the seek bar's secondary progress then reads 150000,
            // as the background playback test checks.
            info.scheduleEventAtOffset(1, (mp, shadow) -> ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mp,
                    "mOnBufferingUpdateListener").onBufferingUpdate(mp, 50));
            // The info is registered under the URL with its fragment, and the row now holds that
            // same URL, so the data source the app sets matches this entry.
            media(file + "#" + a.get("id"), info);
        }
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
        host.signIn("13800138001", "abc12345");
        // Starts at StartActivity by class name, as a launcher would, then waits until
        // MainActivity shows the daily audio.
        host.open(new Intent(Intent.ACTION_MAIN).setClassName(app, "com.example.xiaohe.gooddirector.activity.StartActivity"));
        host.runUntil(() -> host.current instanceof MainActivity && host.texts().contains(DAILY), 30000);
        host.run(300);
    }

    // The server and host must exist before launch, which edits the audio rows. Tests that change
    // rows first (shareAnAudio, playbackSkipsTracksWithoutFileOrThatFail) do these steps inline
    // and make their edits in between.
    private void start(boolean mobile) throws Exception {
        server = AppHost.server();
        host = new AppHost();
        launch(mobile);
    }

    // The key is a DataSource built from the parsed URI; it must equal what the app passes to
    // setDataSource for the scripted info to apply.
    private static void media(String url, ShadowMediaPlayer.MediaInfo info) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)), info);
    }

    /** Opens the list from the home card (audio 201) and waits for the header and the first page. */
    private void openList() throws Exception {
        // More than two items means the header plus at least two audio rows have loaded.
        host.click(R.id.ll_tingting);
        host.runUntil(() -> host.current instanceof TingTingActivity && host.texts().contains(DAILY)
                && rows().getAdapter().getItemCount() > 2, 10000);
        host.run(300);
    }

    private RecyclerView rows() {
        return host.view(R.id.rv_tingting);
    }

    /** Scrolls list item n (0-based, below the header) into view and returns it. */
    private View row(int n) throws Exception {
        // Adapter position 0 is the header, so item n sits at n + 1. The view holder exists only
        // after a layout pass, hence the wait.
        rows().scrollToPosition(n + 1);
        host.runUntil(() -> rows().findViewHolderForAdapterPosition(n + 1) != null, 2000);
        return rows().findViewHolderForAdapterPosition(n + 1).itemView;
    }

    private View header() throws Exception {
        rows().scrollToPosition(0);
        host.runUntil(() -> rows().findViewHolderForAdapterPosition(0) != null, 2000);
        return rows().findViewHolderForAdapterPosition(0).itemView;
    }

    private void playing(String title) throws Exception {
        // The header's title view is read once. The wait needs both playback and the expected
        // title, so a title change alone does not pass.
        TextView shown = host.view(header(), R.id.tv_title);
        host.runUntil(() -> player.isPlaying() && title.equals(shown.getText().toString()), 10000);
    }

    private Map<String, Object> audio(String id) {
        return server.find("audios", "id", id);
    }

    private boolean praised(String id) {
        // Praise state is stored per audio id in the "audio_praise" preferences, with false when
        // the id is absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("audio_praise", 0).getBoolean(id, false);
    }

    /** Waits until the request's "操作中..." dialog has closed and its answer was handed on. */
    private void answered() throws Exception {
        // Looks at the latest dialog only, so callers must have just triggered a request that
        // shows one.
        host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        host.run(300);
    }

    /** A finger put down and lifted on the seek bar at this fraction of its width. */
    private void seek(float fraction) throws Exception {
        SeekBar bar = host.view(header(), R.id.sb_seekBar);
        // x is measured inside the padding. For example, width 300 with 10 padding each side and
        // fraction 0.5 gives 10 + 0.5 * 280 = 150. A down and an up at the same x, 50 ms apart,
        // act as a tap that seeks.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        host.run(300);
    }

    @Test
    public void audioListShowsTrackTagsPagesAndControls() throws Exception {
        start(false);
        // Playback is started from the home card. The playing indicator must then show on the
        // settings screen too, and tapping it leads back to the list.
        host.click(R.id.iv_play);
        host.runUntil(() -> player.isPlaying() && host.view(R.id.iv_playing).getVisibility() == View.VISIBLE, 10000);
        host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        host.runUntil(() -> host.view(R.id.iv_playing).getVisibility() == View.VISIBLE, 5000);
        host.click(R.id.iv_playing);
        host.runUntil(() -> host.current instanceof TingTingActivity && host.texts().contains(DAILY), 10000);
        // The list shows each audio's speaker, tag and mm:ss length.
        assertTrue(host.texts().containsAll(Arrays.asList("陈明", "园所管理", "05:00")));

        host.tap(row(3));
        playing("晨间接待的安全细节");
        // A state query without a position leaves the service on its track.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("mainActivity.To.MusicService"));
        host.run(300);
        assertEquals(View.VISIBLE, host.view(row(3), R.id.iv_playing).getVisibility());
        assertEquals(View.GONE, host.view(row(0), R.id.iv_playing).getVisibility());
        host.tap(host.view(header(), R.id.iv_next));
        playing("教研活动怎样不流于形式");
        host.tap(host.view(header(), R.id.iv_last));
        playing("晨间接待的安全细节");
        host.tap(host.view(header(), R.id.iv_play));
        host.run(300);
        assertFalse(player.isPlaying());
        // While paused, the play button shows the play icon resource.
        assertEquals(R.mipmap.home_play1_icon_nor, shadowOf(host.<ImageView>view(header(), R.id.iv_play).getDrawable()).getCreatedFromResId());
        host.tap(host.view(header(), R.id.iv_play));
        playing("晨间接待的安全细节");

        seek(0.5f);
        // Half of this track lands between 190000 and 200000 ms, so the time label starts "03:1",
        // meaning 3:10 to 3:19.
        assertTrue(player.getCurrentPosition() >= 190000 && player.getCurrentPosition() < 200000);
        assertEquals("03:1", host.<TextView>view(header(), R.id.tv_current_time).getText().toString().substring(0, 4));

        // Scrolling near the end loads the next page. The adapter then holds 14 items, the header
        // plus 13 audios.
        rows().scrollToPosition(11);
        host.runUntil(() -> rows().getAdapter().getItemCount() == 14, 10000);
        assertEquals("亲子活动策划清单", host.<TextView>view(row(11), R.id.tv_title).getText().toString());

        header();
        // Tapping the track's tag in the header opens CategoryActivity for that tag.
        host.tap("幼儿安全");
        host.runUntil(() -> host.current instanceof CategoryActivity, 5000);
        assertTrue(host.texts().contains("幼儿安全"));
    }

    @Test
    public void praiseAndUnpraiseAnAudioRememberedPerAudio() throws Exception {
        start(false);
        openList();
        // Praise raises audio 201 from 8 to 9 on the screen and on the server, and stores true
        // under id 201.
        host.click(R.id.tv_praise_count);
        host.runUntil(() -> "点赞成功".equals(host.toast()), 5000);
        assertEquals("9", host.<TextView>view(R.id.tv_praise_count).getText().toString());
        assertEquals("9", String.valueOf(audio("201").get("count_praise")));
        assertTrue(praised("201"));

        // Moving to 202 and back shows that the praise is remembered per audio id: 202 stays
        // unpraised, and 201 can still be unpraised back to 8.
        host.tap(host.view(header(), R.id.iv_next));
        playing("招生话术的三个误区");
        assertEquals("9", host.<TextView>view(R.id.tv_praise_count).getText().toString());
        assertFalse(praised("202"));
        host.tap(host.view(header(), R.id.iv_last));
        playing(DAILY);
        assertEquals("9", host.<TextView>view(R.id.tv_praise_count).getText().toString());

        host.click(R.id.tv_praise_count);
        host.runUntil(() -> "取消点赞".equals(host.toast()), 5000);
        assertEquals("8", host.<TextView>view(R.id.tv_praise_count).getText().toString());
        assertEquals("8", String.valueOf(audio("201").get("count_praise")));
        assertFalse(praised("201"));
    }

    @Test
    public void collectAndUncollectAnAudio() throws Exception {
        start(false);
        openList();
        TextView collect = host.view(R.id.tv_collect);
        host.tap(collect);
        host.runUntil(() -> "收藏成功".equals(host.toast()), 5000);
        assertEquals("4", collect.getText().toString());
        // Exactly one row must exist for member 1001 with type collection_type_02 and id 201.
        assertEquals(1, server.table("collections").stream().filter(c -> "1001".equals(String.valueOf(c.get("member_id")))
                && "collection_type_02".equals(c.get("collection_type")) && "201".equals(c.get("collection_id"))).count());

        host.back();
        openList();
        TextView again = host.view(R.id.tv_collect);
        int main = RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_main);
        // After reopening, the colour is waited for because the collected state arrives with the
        // list's request.
        host.runUntil(() -> again.getCurrentTextColor() == main, 5000);
        assertEquals("4", again.getText().toString());
        host.tap(again);
        host.runUntil(() -> "取消收藏".equals(host.toast()), 5000);
        assertEquals("3", again.getText().toString());
        assertEquals("3", String.valueOf(audio("201").get("count_collection")));
        assertTrue(server.table("collections").stream().noneMatch(c -> "201".equals(c.get("collection_id"))));
    }

    @Test
    public void shareAnAudio() throws Exception {
        server = AppHost.server();
        host = new AppHost();
        // Emptying 202's author name before launch makes sharing 202 fail with the empty-data
        // toast, while 201 copies and shares normally.
        audio("202").put("display_author_name", "");
        launch(false);
        openList();
        host.click(R.id.iv_share);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The same popup's content view is used after later iv_share taps, so the sheet is
        // expected to be reused rather than rebuilt.
        host.tap(pop.getContentView().findViewById(R.id.ll_copy));
        assertEquals("已复制到剪切板", host.toast());
        assertEquals(HttpUrl.URL.AUDIO_DETAILS + "201", AppHost.clip());
        host.click(R.id.iv_share);
        host.tap(pop.getContentView().findViewById(R.id.ll_share_wechat));
        host.runUntil(() -> "分享成功".equals(host.toast()), 5000);

        host.tap(host.view(header(), R.id.iv_next));
        playing("招生话术的三个误区");
        host.click(R.id.iv_share);
        host.tap(pop.getContentView().findViewById(R.id.ll_share_qq));
        assertEquals("数据为空，请重试", host.toast());
    }

    @Test
    public void backgroundPlaybackReportsAdvancesAndStopsAfterTheLastTrack() throws Exception {
        start(false);
        openList();
        ImageView buffering = host.view(header(), R.id.iv_buffering);
        host.tap(host.view(header(), R.id.iv_play));
        host.run(200);
        // 200 into the 500 preparation delay, the spinner is showing; once playback starts it
        // turns INVISIBLE.
        assertEquals(View.VISIBLE, buffering.getVisibility());
        playing(DAILY);
        assertEquals(View.INVISIBLE, buffering.getVisibility());
        SeekBar bar = host.view(header(), R.id.sb_seekBar);
        // 150000 is the 50 % buffering report on the 300000 ms daily track.
        host.runUntil(() -> bar.getSecondaryProgress() == 150000, 2000);

        // Seeking to 99 % lets the track finish, and the service moves on to 202. Pressing
        // previous from 201 then wraps round to the last track.
        seek(0.99f);
        playing("招生话术的三个误区");
        host.tap(host.view(header(), R.id.iv_last));
        playing(DAILY);
        host.tap(host.view(header(), R.id.iv_last));
        playing("青年教师成长路径");
        // When the last track finishes, playback stops and the header returns to the daily audio,
        // which is still marked in row 0 and plays again on tap.
        seek(0.99f);
        TextView shown = host.view(header(), R.id.tv_title);
        host.runUntil(() -> !player.isPlaying() && DAILY.equals(shown.getText().toString()), 10000);
        assertEquals(View.VISIBLE, host.view(row(0), R.id.iv_playing).getVisibility());
        host.tap(host.view(header(), R.id.iv_play));
        playing(DAILY);
    }

    @Test
    public void playbackSkipsTracksWithoutFileOrThatFail() throws Exception {
        server = AppHost.server();
        host = new AppHost();
        // Audio 203 has no file, and 205 points at a file whose MediaInfo has a negative
        // preparation delay.
        audio("203").put("file_path", "");
        audio("205").put("file_path", server.url() + "files/missing.mp3");
        media(server.url() + "files/missing.mp3", new ShadowMediaPlayer.MediaInfo(300000, -1));
        launch(false);
        openList();
        host.tap(row(2));
        host.run(300);
        // Tapping the fileless row shows the nothing-to-play toast and leaves the header on the
        // current track without playing.
        assertEquals("暂无可播放内容~", host.toast());
        assertEquals("如何与焦虑的家长沟通", host.<TextView>view(header(), R.id.tv_title).getText().toString());
        assertFalse(player.isPlaying());

        host.tap(row(4));
        // The test waits until the missing file is preparing, then fires an IO error; the service
        // must skip on to the next track.
        host.runUntil(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARING, 5000);
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        playing("打造有温度的园所文化");
    }

    @Test
    public void mobileDataAsksBeforePlayingAndRemembersYes() throws Exception {
        start(true);
        host.click(R.id.iv_play);
        host.runUntil(() -> host.current instanceof DialogActivity, 5000);
        assertTrue(host.texts().contains("当前处于移动网络，是否继续播放"));
        // Answering no returns to MainActivity, and nothing plays even after running 1000 more.
        host.tap("否");
        host.runUntil(() -> host.current instanceof MainActivity, 5000);
        host.run(1000);
        assertFalse(player.isPlaying());

        host.click(R.id.iv_play);
        host.runUntil(() -> host.current instanceof DialogActivity, 5000);
        host.tap("是");
        host.runUntil(() -> host.current instanceof MainActivity && player.isPlaying(), 5000);
        // Answering yes plays and stores gprs_play as true in "music". From then on, moving to the
        // next track plays without asking and stays on the list.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("music", 0).getBoolean("gprs_play", false));

        host.click(R.id.iv_playing);
        host.runUntil(() -> host.current instanceof TingTingActivity && host.texts().contains(DAILY)
                && rows().getAdapter().getItemCount() > 2, 10000);
        host.tap(host.view(header(), R.id.iv_next));
        playing("招生话术的三个误区");
        assertTrue(host.current instanceof TingTingActivity);
    }

    @Test
    public void refusedPraiseOrCollectLeavesTheScreenAsItWas() throws Exception {
        start(false);
        openList();
        // A matching collection row makes the collect request refused; the label keeps 3 and no
        // success toast shows.
        server.table("collections").add(new HashMap<>(Map.of("member_id", "1001",
                "collection_type", "collection_type_02", "collection_id", "201", "created", "2024-01-01 00:00:00")));
        host.click(R.id.tv_collect);
        answered();
        assertEquals("3", host.<TextView>view(R.id.tv_collect).getText().toString());
        assertNotEquals("收藏成功", host.toast());

        // With audio 201 removed, the praise request fails; the label keeps 8 and no praise is
        // stored.
        server.table("audios").removeIf(a -> "201".equals(a.get("id")));
        host.click(R.id.tv_praise_count);
        answered();
        assertEquals("8", host.<TextView>view(R.id.tv_praise_count).getText().toString());
        assertFalse(praised("201"));
        assertNotEquals("点赞成功", host.toast());
    }

    @Test
    public void praiseOrCollectBeforeAnyTrackIsReportedThenPraiseWithoutACount() throws Exception {
        server = AppHost.server();
        host = new AppHost();
        host.signIn("13800138001", "abc12345");
        host.open(new Intent(RuntimeEnvironment.getApplication(), TingTingActivity.class));
        // With no track reported to the list yet, taps on praise and collect must leave the list
        // screen open.
        host.click(R.id.tv_praise_count);
        host.click(R.id.tv_collect);
        assertTrue(host.current instanceof TingTingActivity);
        // The player service plays a track whose praise count is empty, and keeps the praise.
        audio("201").put("count_praise", "");
        launch(false);
        openList();
        host.click(R.id.tv_praise_count);
        host.runUntil(() -> "点赞成功".equals(host.toast()), 5000);
        // An empty count_praise counts as 0, so praise shows 1, and it still shows 1 after going
        // to the next track and back.
        assertEquals("1", host.<TextView>view(R.id.tv_praise_count).getText().toString());
        host.tap(host.view(header(), R.id.iv_next));
        playing("招生话术的三个误区");
        host.tap(host.view(header(), R.id.iv_last));
        playing(DAILY);
        assertEquals("1", host.<TextView>view(R.id.tv_praise_count).getText().toString());
    }

    @Test
    public void aNewDailyAudioWhilePlayingKeepsNextOnTheFollowingTrack() throws Exception {
        start(false);
        openList();
        host.tap(row(3));
        playing("晨间接待的安全细节");
        host.back();
        // The home page is pulled to refresh and finds a newer daily audio, put first in the queue.
        audio("205").put("created", "2099-01-01 00:00:00");
        // The refresh is started by calling onRefresh on the HomePageFragment directly. Next must
        // still go from the playing row 3 to the track after it.
        for (android.support.v4.app.Fragment f : ((MainActivity) host.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.example.xiaohe.gooddirector.fragment.HomePageFragment) ((com.example.xiaohe.gooddirector.fragment.HomePageFragment) f).onRefresh();
        }
        host.run(1000);
        host.click(R.id.iv_playing);
        host.runUntil(() -> host.current instanceof TingTingActivity && rows().getAdapter().getItemCount() > 2, 10000);
        host.tap(host.view(header(), R.id.iv_next));
        playing("教研活动怎样不流于形式");
    }
}
