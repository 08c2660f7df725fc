/*
 * Plays a list of MusicModel tracks in a MediaPlayer owned by the service and controls it through
 * broadcasts, since onBind returns null. onCreate builds the player and registers MusicBroadCast,
 * and onStartCommand supplies the list. Control, list and count updates then arrive as broadcasts.
 * judgeConnect checks the URL and the mobile-data setting before loading a track; play starts an
 * asynchronous prepare, and onPrepared starts playback and reports. State goes out on the
 * "service.to.activity", "wait_playing" and "buffering_update" actions, and all the fields below
 * are shared by the player callbacks and the receiver.
 */
package com.example.xiaohe.gooddirector.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.example.xiaohe.gooddirector.activity.DialogActivity;
import com.example.xiaohe.gooddirector.bean.MusicModel;
import com.example.xiaohe.gooddirector.util.Connectivities;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.ToastUtils;

import java.io.IOException;
import java.util.List;

/**
 * 音乐播放服务
 */
public class MusicService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Null until a start intent delivers a list. After that, "update_list" broadcasts grow it in
     * place.
     */
    private List<MusicModel> musics = null;// 音乐列表
    /**
     * Navigation bounds come from this cached size rather than from musics.size(). It is refreshed
     * in onStartCommand and after each list update.
     */
    private int mmSize = 0;// 音乐列表大小
    private MusicModel mm = null;// 当前音乐类
    private MediaPlayer mp = null;
    /**
     * Offset in milliseconds that resume seeks to. pause and the 40005 progress control set it,
     * and every track change or prepare resets it to 0.
     */
    private int currentTime = 0;
    /**
     * Stays true until play has issued prepareAsync. While it is true, onCompletion does nothing
     * and the reported "nowtime" is 0.
     */
    private boolean isFirstPlay = true; // 是否是第一次播放
    /**
     * -1 means no track has been chosen yet. nextSong and preSong clamp it to 0 before stepping.
     */
    private int position = -1;
    private MusicBroadCast musicBroadCast = null;// 自定义的广播控制接收器
    private Intent mActivityIntent = null; // 音乐播放与Activity通信的Intent
    private Intent waitIntent = null;
    /**
     * Remembers the last waiting state announced, so onBufferingUpdate broadcasts only when the
     * state changes.
     */
    private boolean isWait = false;// 判断音乐是否在等待，或在连接数据

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        if (mp.getCurrentPosition() >= 0) {
            // Waiting is announced once playback reaches the buffered part of the track. Example:
            // a 200-second track buffered to 50% gives 200*50*1000/100 = 100000 ms, so a position
            // of 100000 ms or more reports waiting, and anything less clears it.
            if (mp.getCurrentPosition() >= mm.getSeconds() * percent * 1000 / 100) {
                if (!isWait) {
                    isWait = true;
                    waitIntent.putExtra("is_wait", true);
                    sendBroadcast(waitIntent);
                }
            } else {
                if (isWait) {
                    waitIntent.putExtra("is_wait", false);
                    isWait = false;
                    sendBroadcast(waitIntent);
                }
            }
        }
        // The raw buffer percentage is broadcast on every callback, whatever the waiting state.
        Intent i = new Intent();
        i.setAction("buffering_update");
        i.putExtra("buffer_update", percent);
        sendBroadcast(i);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        currentTime = 0;
        // Wraps to the first track at the end of the list, but stops there instead of playing it,
        // then reports the new current model.
        if (!isFirstPlay) {// 默认是播放完毕之后的
            if (mmSize > 0) {
                position++;
                if (position < mmSize) {
                    mm = musics.get(position);
                    judgeConnect(mm.getUrl());
                } else {
                    currentTime = 0;
                    position = 0;
                    mm = musics.get(position);
                    mp.stop();
                    sendModelToMusicActivity();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // Both intents are reused for every send, and each send overwrites their extras.
        mActivityIntent = new Intent();
        mActivityIntent.setAction("service.to.activity");
        waitIntent = new Intent();
        waitIntent.setAction("wait_playing");
        mp = new MediaPlayer();
        mp.setOnPreparedListener(this);// 设置资源加载完毕后的监听器
        mp.setOnCompletionListener(this);// 设置一曲播放完毕后的监听器
        mp.setOnBufferingUpdateListener(this);// 设置缓冲更新进度时的监听器
        mp.setOnErrorListener(this);// 设置错误后的监听器
        musicBroadCast = new MusicBroadCast(); // 自定义的广播接收器
        IntentFilter filter = new IntentFilter(); // 意图过滤器，注册广播用
        filter.addAction("mainActivity.To.MusicService");
        filter.addAction("music_control");
        filter.addAction("update_list");
        filter.addAction("update_music_praise");
        filter.addAction("update_music_collect");
        filter.addAction("agree_gprs_play");
        // On Android 13 and later, the receiver is registered as not exported, so it gets
        // broadcasts only from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(musicBroadCast, filter, Context.RECEIVER_NOT_EXPORTED); // 注册广播接收器
        } else {
            registerReceiver(musicBroadCast, filter); // 注册广播接收器
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
            // The list is dropped only together with the player.
            musics = null;
        }
        GlobalValue.ins(this).setRadioIsPlay(false);
        // Matches the registration in onCreate.
        unregisterReceiver(musicBroadCast);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isWait = false;
        // Returning false makes MediaPlayer call onCompletion next, so a playback error moves on
        // to the next track once something has been played.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isWait = false;
        waitIntent.putExtra("is_wait", false);
        sendBroadcast(waitIntent);
        // currentTime is cleared before resume, so a freshly prepared track always starts from 0,
        // and any seek stored beforehand is dropped.
        currentTime = 0;
        resume();
        sendModelToMusicActivity();
    }

    /**
     * 每次startService(Intent service)，都会执行到该方法，每执行一次，调用上下文的
     * bindService并不会执行这个方法，而后去执行onBind()方法，并拿到IBinder返回值
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The cast is unchecked. An exception here, for example from a null intent, leaves the
            // previous list in place.
            musics = (List<MusicModel>) intent.getSerializableExtra("musics");
        } catch (Exception e) {
        }
        if (musics != null) {
            // mmSize is refreshed only when a list was obtained.
            mmSize = musics.size();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 判断网络是否可用
     *
     * @param url
     */
    private void judgeConnect(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toast(this, "暂无可播放内容~");
        } else {
            // 根据2g 3g 流量设置判断是否给予播放
            if (!(new SharedPreferenceService(this).
                    getBooleanMessage("music", "gprs_play", false))) {
                if (Connectivities.isGprsConnected(MusicService.this)) {
                    Intent i = new Intent(MusicService.this, DialogActivity.class);
                    // This flag is required when starting an activity from a Service context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    play(url);
                }
            } else {
                play(url);
            }
        }
    }

    /**
     * 暂停音乐
     */
    private void pause() {
        if (mp.isPlaying()) {
            // The offset is saved so that a later resume seeks back to it.
            currentTime = mp.getCurrentPosition();
            mp.pause();
        }
    }

    private void play(String url) {
        // reset returns the player to its idle state, which setDataSource requires, whatever state
        // the previous track left it in.
        mp.reset();
        try {
            mp.setDataSource(getApplicationContext(), Uri.parse(url));
            // Waiting is announced before the asynchronous prepare, and onPrepared clears it. When
            // setDataSource throws, no broadcast is sent, so the catch only resets the flag.
            isWait = true;
            waitIntent.putExtra("is_wait", true);
            sendBroadcast(waitIntent);
            mp.prepareAsync();
            isFirstPlay = false;
            // "main_stop" is broadcast whenever the track index is not 0.
            if (position != 0) {
                Intent i = new Intent();
                i.setAction("main_stop");
                sendBroadcast(i);
            }
        } catch (IOException e) {
            ToastUtils.toast(getApplicationContext(), "网络错误,播放失败");
            isWait = false;
        }
    }

    /**
     * 恢复开始音乐
     */
    private void resume() {
        mp.start();
        if (currentTime > 0) {
            // The seek follows start, so a paused track continues from the saved offset.
            mp.seekTo(currentTime);
        }
    }

    /**
     * 填充model，向activity发送当前音乐信息
     */
    private void sendModelToMusicActivity() {
        if (mm != null) {
            // A model without a duration gets one from the player. For example, 185400 ms becomes
            // 185 seconds.
            if (mm.getSeconds() == 0) {
                mm.setSeconds(mp.getDuration() / 1000);
            }
            mActivityIntent.putExtra("music_code", 41002);
            mActivityIntent.putExtra("isplay", mp.isPlaying());
            // Before the first play, 0 is reported instead of the player's position.
            mActivityIntent.putExtra("nowtime", isFirstPlay ? 0 : mp.getCurrentPosition());
            mActivityIntent.putExtra("model", mm);
            mActivityIntent.putExtra("music_position", position);
        } else {
            // With no current track, the first list entry is chosen and code 41001 is reported
            // instead of 41002. This branch needs a non-empty list.
            mm = musics.get(0);
            position = 0;
            mActivityIntent.putExtra("music_code", 41001);
            mActivityIntent.putExtra("isplay", mp.isPlaying());
            mActivityIntent.putExtra("model", mm);
            mActivityIntent.putExtra("music_position", position);
        }

        sendBroadcast(mActivityIntent);
    }

    /**
     * 停止音乐
     */
    private void stop() {
        mp.stop();
        try {
            // After stop, the player must be prepared again before start can be called, so it is
            // re-prepared synchronously here.
            mp.prepare();
        } catch (IOException e) {
            ToastUtils.toast(getApplicationContext(), "音乐停止异常");
        }
    }

    /**
     * 自定义的广播接收器
     */
    private class MusicBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("mainActivity.To.MusicService".equals(action)) {
                activityToService(intent);
            } else if ("music_control".equals(action)) {
                int controlType = intent.getIntExtra("control_type", 0);
                // For 40005, the "progress" extra (milliseconds) is stored before dispatch, so
                // setPlayProgress seeks to it.
                if (controlType == 40005) {
                    currentTime = intent.getIntExtra("progress", 0);
                }
                musicActivityService(controlType);
            } else if ("update_list".equals(action)) {
                // List updates are ignored until a start intent has supplied a list.
                if (musics != null) {
                    List<MusicModel> musicModels;
                    musicModels = intent.getParcelableArrayListExtra("music_list");
                    if (intent.getBooleanExtra("add_to_first", false)) {
                        musics.addAll(0, musicModels);
                        // The selected track moves down with the list, so position keeps
                        // pointing at mm.
                        if (position > -1) {
                            position += musicModels.size();
                        }
                    } else {
                        musics.addAll(musicModels);
                    }
                    mmSize = musics.size();
                }
            } else if ("update_music_praise".equals(action)) {
                String music_id = intent.getStringExtra("musicId");
                boolean isPraise = intent.getBooleanExtra("praise", false);
                // Counts are kept as numeric strings, an empty praise count being 0. Only the first
                // entry with the id changes, and a non-numeric count throws NumberFormatException.
                for (int i = 0; i < musics.size(); i++) {
                    if (music_id.equals(musics.get(i).getId())) {
                        if (isPraise) {
                            musics.get(i).setCount_praise(((TextUtils.isEmpty(musics.get(i).getCount_praise()) ? 0
                                    : Integer.parseInt(musics.get(i).getCount_praise())) + 1) + "");
                        } else {
                            musics.get(i).setCount_praise(
                                    (Integer.parseInt(musics.get(i).getCount_praise()) - 1) + "");
                        }
                        break;
                    }
                }
            } else if ("update_music_collect".equals(action)) {
                String music_id = intent.getStringExtra("musicId");
                boolean isCollect = intent.getBooleanExtra("collect", false);
                // Only the first track with the id changes. Collection counts must parse as
                // integers.
                for (int i = 0; i < musics.size(); i++) {
                    if (music_id.equals(musics.get(i).getId())) {
                        if (isCollect) {
                            musics.get(i).setCount_collection(
                                    (Integer.parseInt(musics.get(i).getCount_collection()) + 1) + "");
                        } else {
                            musics.get(i).setCount_collection(
                                    (Integer.parseInt(musics.get(i).getCount_collection()) - 1) + "");
                        }
                        break;
                    }
                }
            } else if ("agree_gprs_play".equals(action)) {
                // Plays the current track directly, skipping judgeConnect's network check. mm must
                // already be set.
                play(mm.getUrl());
            }
        }

        /**
         * 处理从Activity传递过来的intent
         *
         * @param intent
         */
        private void activityToService(Intent intent) {
            // A missing extra yields -1, which keeps the current track and only reports the
            // current state.
            int newPosition = intent.getIntExtra("music_position",-1);
            if (newPosition > -1) {
                position = newPosition;
                // An index outside the list still replaces position but keeps the previous mm. For
                // example, index 7 in a 5-track list sets position to 7 and replays the old track.
                if (musics != null && position < musics.size()) {
                    mm = musics.get(position);
                }
                if (mm != null) {
                    judgeConnect(mm.getUrl());
                }
            }
            sendModelToMusicActivity();
        }

        /**
         * Activity通过intent通知Service
         *
         * @param controlType
         */
        private void musicActivityService(int controlType) {
            // Codes 40001 to 40005 map to report, play/pause toggle, next, previous and seek. Any
            // other value shows an error toast.
            switch (controlType) {
                case 40001:// 初始化
                    sendModelToMusicActivity();
                    break;
                case 40002:
                    playSong();
                    break;
                case 40003:
                    nextSong();
                    break;
                case 40004:
                    preSong();
                    break;
                case 40005:
                    if (!isFirstPlay) {// 设置进度
                        setPlayProgress();
                    } else {
                        sendModelToMusicActivity();
                    }
                    break;
                default:
                    ToastUtils.toast(getApplicationContext(), "数据错误，请重试");
                    break;
            }
        }

        /**
         * 通知栏控制
         */
        private void musicNotificationService(int controlType) {
            // 30001 toggles play and pause, 30002 skips forward, and 30003 stops and re-prepares;
            // any other code is ignored.
            switch (controlType) {
                case 30001:
                    playSong();
                    break;
                case 30002:
                    nextSong();
                    break;
                case 30003:
                    stop();
                    break;
                default:
                    break;
            }
        }

        /**
         * 播放
         */
        private void playSong() {
            if (mp.isPlaying()) {// 暂停方法
                pause();
            } else {// 开始方法
                // A saved offset resumes in place only if a track was loaded before. An offset set
                // before any play (through 40005) loads the track from the start instead, because
                // onPrepared clears the offset.
                if (currentTime > 0) {
                    if (isFirstPlay) {
                        if (mm != null) {
                            judgeConnect(mm.getUrl());
                        }
                    } else {
                        resume();
                    }
                } else {
                    if (mm != null) {
                        judgeConnect(mm.getUrl());
                    }
                }
            }
            // The state is reported after every toggle, including when judgeConnect opened the
            // dialog instead of playing.
            sendModelToMusicActivity();
        }

        /**
         * 下一首
         */
        private void nextSong() {
            // With no track chosen, the clamp to 0 means "next" starts at index 1. The last index
            // wraps to 0: with 5 tracks, position 4 goes to 0.
            if (position < 0) {
                position = 0;
            }
            currentTime = 0;// 从零开始播放
            if (mmSize > 0) {
                int nextSong = position + 1;
                if (nextSong < mmSize) {
                    position = nextSong;
                    mm = musics.get(position);
                    judgeConnect(mm.getUrl());
                } else {
                    position = 0;
                    mm = musics.get(position);
                    judgeConnect(mm.getUrl());
                }
            }
        }

        /**
         * 上一首
         */
        private void preSong() {
            currentTime = 0;
            // Stepping back from index 0 wraps to the end: with 5 tracks, -1 + 5 = 4. An unset
            // position is clamped first, so it also lands on the last track.
            if (position < 0) {
                position = 0;
            }
            if (mmSize > 0) {
                int preSong = position - 1;
                if (preSong >= 0) {
                    position = preSong;
                    mm = musics.get(position);
                    judgeConnect(mm.getUrl());
                } else {
                    position = preSong + mmSize;
                    mm = musics.get(position);
                    judgeConnect(mm.getUrl());
                }
            }
        }

        /** * 设置音乐播放位置 */
        private void setPlayProgress() {
            // Seeks to the "progress" value stored by the receiver, then reports the new position.
            mp.seekTo(currentTime);
            sendModelToMusicActivity();
        }
    }
}
