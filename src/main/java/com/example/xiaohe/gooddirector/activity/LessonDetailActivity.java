/*
 * Drives a lesson page that plays a list of course videos in a VideoView, shows lesson, teacher
 * and catalogue tabs, and handles buying, collecting and sharing the lesson. Timers, lifecycle
 * callbacks and several player callbacks post MSG_* codes to mHandler, so their view changes run
 * on the main thread in queue order. Playback starts when playMedia posts MSG_SURFACE_PREPARE,
 * which reaches setDataSource; onPrepared then posts MSG_SURFACE_START, which starts the progress
 * and auto-hide timers and the countdown that limits restricted viewing to a trial length. Shared
 * flags such as isComplete, mIsHandPause and mResumePostion carry state across pause, resume,
 * errors and the end of a video.
 */
package com.example.xiaohe.gooddirector.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.CeShiBean;
import com.example.xiaohe.gooddirector.bean.LessonDetailBean;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.bean.VideoContent;
import com.example.xiaohe.gooddirector.fragment.LessonDirectionFragment;
import com.example.xiaohe.gooddirector.fragment.LessonIntroFragment;
import com.example.xiaohe.gooddirector.fragment.TeacherIntroFragment;
import com.example.xiaohe.gooddirector.httpTask.CollectTask;
import com.example.xiaohe.gooddirector.httpTask.GetOrderInfoTask;
import com.example.xiaohe.gooddirector.httpTask.LessonDetailTask;
import com.example.xiaohe.gooddirector.httpTask.UpdateCourseReaderTask;
import com.example.xiaohe.gooddirector.listener.UpdateVideoDirectionListener;
import com.example.xiaohe.gooddirector.model.LessonDetailResult;
import com.example.xiaohe.gooddirector.model.OrderInfoResult;
import com.example.xiaohe.gooddirector.pop.SharePop;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.Connectivities;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.ShareSDKUtil;
import com.example.xiaohe.gooddirector.util.TabIndicator;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Restores lessonId, price and the other intent values from the saved bundle in onCreate and
 * writes them back in onSaveInstanceState, so recreate() after a purchase keeps the same lesson
 * without reading the intent again.
 */
public class LessonDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    //课程主页布局文件
    @ViewInject(R.id.rl_total_control)
    private RelativeLayout rl_total_control;
    @ViewInject(R.id.ll_bottom_control)
    private LinearLayout ll_bottom_control;
    @ViewInject(R.id.iv_center_play)
    private ImageView iv_center_play;
    @ViewInject(R.id.ll_center_play)
    private LinearLayout ll_center_play;
    @ViewInject(R.id.iv_bottom_play)
    private ImageView iv_bottom_play;
    @ViewInject(R.id.sb_progress)
    private SeekBar sb_progress;
    @ViewInject(R.id.tv_play_time)
    private TextView tv_play_time;
    @ViewInject(R.id.tv_total_time)
    private TextView tv_total_time;
    @ViewInject(R.id.iv_full_screen)
    private ImageView iv_full_screen;
    @ViewInject(R.id.tv_buy_vip)
    private TextView tv_buy_vip;
    @ViewInject(R.id.tv_buy_lesson)
    private TextView tv_buy_lesson;
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.vp_lesson)
    private ViewPager vp_lesson;

    /**
     * Created once in initView and handed out by PagerAdapter for tab 0; teacherIntroFragment
     * serves tab 1 the same way.
     */
    private LessonIntroFragment lessonIntroFragment;
    private TeacherIntroFragment teacherIntroFragment;
    /**
     * Set by setUpdateVideoListener; playByPosition calls it without a null check, so it must be
     * registered before any video is played by index.
     */
    private UpdateVideoDirectionListener directionListener;

    //全屏播放时布局控件
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.ll_full_top)
    private LinearLayout ll_full_top;
    @ViewInject(R.id.iv_full_back)
    private ImageView iv_full_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    //视频异常时布局控件
    @ViewInject(R.id.iv_cover_img)
    private ImageView iv_cover_img;
    @ViewInject(R.id.iv_buffering_bg)
    private ImageView iv_buffering_bg;  //缓冲背景
    @ViewInject(R.id.vv_video)
    private VideoView vv_video;
    @ViewInject(R.id.view_bg)
    private View view_bg;               //视频界面的背景
    @ViewInject(R.id.ll_need_buy)
    private LinearLayout ll_need_buy;
    @ViewInject(R.id.tv_buy_lesson2)
    private TextView tv_buy_lesson2;
    @ViewInject(R.id.ll_net_fail)
    private LinearLayout ll_net_fail;
    @ViewInject(R.id.tv_refresh)
    private TextView tv_refresh;
    @ViewInject(R.id.ll_buffering)
    private LinearLayout ll_buffering;
    @ViewInject(R.id.tv_net_speed)
    private TextView tv_net_speed;
    @ViewInject(R.id.ll_gprs_remind)
    private LinearLayout ll_gprs_remind;
    @ViewInject(R.id.tv_buy_lesson_center)
    private TextView tv_buy_lesson_center;
    @ViewInject(R.id.tv_continue)
    private TextView tv_continue;
    @ViewInject(R.id.ll_end)
    private LinearLayout ll_end;
    @ViewInject(R.id.tv_replay)
    private TextView tv_replay;
    @ViewInject(R.id.iv_collect)
    private ImageView iv_collect;  //底部收藏按钮
    @ViewInject(R.id.tv_next)
    private TextView tv_next;
    @ViewInject(R.id.iv_full_collect)
    private ImageView iv_full_collect;  //顶部收藏按钮
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;

    @ViewInject(R.id.ll_bright)
    private LinearLayout ll_bright;      //亮度布局
    @ViewInject(R.id.pb_bright)
    private ProgressBar pb_bright;
    @ViewInject(R.id.ll_voice)
    private LinearLayout ll_voice;       //声音布局
    @ViewInject(R.id.iv_voice_nor)
    private ImageView iv_voice_nor;
    @ViewInject(R.id.pb_voice)
    private ProgressBar pb_voice;
    @ViewInject(R.id.ll_schedule)
    private LinearLayout ll_schedule;    //进度布局
    @ViewInject(R.id.iv_schedule)
    private ImageView iv_schedule;
    @ViewInject(R.id.tv_schedule)
    private TextView tv_schedule;

    /**
     * Message codes handled by mHandler; timer threads and player callbacks post these instead of
     * touching views themselves.
     */
    private static final int MSG_SURFACE_START = 0;     //视频准备完毕，开始播放
    private static final int MSG_SURFACE_PREPARE = 1;   //视频准备
    private static final int MSG_MEDIA_CONTROLLER_HIDE = 2;    //播放控制布局隐藏
    private static final int MSG_UPDATE_PROGRESS = 3;          //更新进度条
    private static final int MSG_SURFACE_TOUCH = 4;             //点击屏幕时显示/隐藏播放控制布局
    private static final int MSG_SCREEN_FULL = 5;               //全屏播放
    private static final int MSG_SCREEN_WRAP = 6;               //缩小播放
    private static final int MSG_BUFFERING_START = 7;           //缓冲视频开始
    private static final int MSG_BUFFERING_END = 8;             //缓冲视频结束
    private static final int MSG_CURRENT_SPEED = 9;             //当前下载速度
    private static final int MSG_HIDE_GESTURE = 10;
    private static final int MSG_RESUME = 11;                   //返回软件后恢复播放
    private static final int MSG_PAUSE = 12;                //切出软件时暂停播放

    private IUserService userService;
    private User user;
    private String lessonId;
    private String name;
    private String price;
    /**
     * Trial length in milliseconds for the current video, set in playByPosition from its try
     * duration in minutes; 0 or less turns the trial countdown off.
     */
    private long tryLookTime;
    /**
     * Empty means viewing is limited to the trial; initView forces it to "1" after a purchase.
     */
    private String couldLook;
    private String coverImagePath;
    private String readerCount;         //阅读数量
    private String webUrl;
    private String author_name;

    /**
     * One list instance for the activity's lifetime; getLessonDetail refills it in place so the
     * catalogue listener, which holds the same reference, sees the new entries.
     */
    private List<VideoContent> videoList;       //课程视频列表
    private ObjectAnimator animator;            //播放加载动画

    //控制栏
    private Timer mControllerTimer = null;      //控制栏隐藏定时器
    /**
     * Fallback returned by getDuration while the VideoView reports -1; resetProgressAndTimer sets
     * it to 0.
     */
    private int mDuration = 0;                  //时长
    private Timer mServerTimer = null;          //更新进度条定时器
    /**
     * Null whenever no countdown runs; every path cancels it before dropping the reference so an
     * old countdown cannot call endTry.
     */
    private TimeCount timeCount;                //非会员试听计时器
    /**
     * Non-null while the buffering overlay polls the speed; onInfo uses this to ignore repeated
     * buffering start or end events.
     */
    private Timer mCurrentSpeedTimer = null;    //当前下载速度定时器
    private MediaPlayer mMediaPlayer;           //视频播放器

    //播放器控制
    private boolean isFirstPlay = true;         //是否首次播放
    /**
     * Playback position as a percentage from 0 to 100, captured on touch down; horizontal swipes
     * add to it rather than to the live position.
     */
    private int currentProgress = 0;            //进度条当前值
    private GestureDetector mGestureDetector;
    private AudioManager mAudioManager;
    private int mMaxVolume;
    /**
     * -1 means the next volume swipe reads the current stream volume first; endGesture resets it.
     */
    private int mVolume = -1;
    /**
     * -1 means the next brightness swipe reads the window brightness first; endGesture resets it.
     */
    private float mBrightness = -1f;
    /**
     * Set once a swipe starts adjusting volume or brightness, which stops the same gesture from
     * also seeking; MSG_HIDE_GESTURE clears it.
     */
    private boolean isVerticalScroll = false;   //是否垂直滚动
    /**
     * Target position in milliseconds chosen by a horizontal swipe; the seek is applied only when
     * the gesture ends, and onSeekComplete compares it with the trial length.
     */
    private int scrollToPosition = 0;
    /**
     * True after completion, an IO error or the end of the trial; it blocks gestures, taps and the
     * pause and resume handling.
     */
    private boolean isComplete = false;         //视频是否播放完成
    /**
     * Latest seek bar progress, 0 to 100, from drags and from timer updates; onStopTrackingTouch
     * and onSeekComplete turn it into milliseconds.
     */
    private int precent = 0;                    //拖拽seekbar的进度条

    //实时速度
    private int lastTotal = 0;
    private int currentTotal = 0;

    /**
     * Snapshot of whether the video was playing when the activity paused; MSG_RESUME uses it to
     * choose between restarting and only seeking.
     */
    private boolean mIsOnPlayStatus = false;   //是否在播放视频
    private boolean mIsPrepred = false;            //视频是否准备完成
    /**
     * Set on pause so that, if the player prepares again after returning, onPrepared keeps a video
     * paused that was not playing before.
     */
    private boolean mIsBackPrepared = false;            //回到页面时视频是否准备完毕
    /**
     * Also set by the error listener; while true, tv_refresh resumes at mResumePostion instead of
     * reloading the item, and the next seek completion hides the buffering overlay.
     */
    private boolean mIsHandPause = false;      //视频是否被用户手动暂停 （点击暂停按钮、电话打入、切出软件）
    /**
     * Position in milliseconds saved on pause or on an IO error.
     */
    private int mResumePostion = 0;         //记录视频返回前的位置

    //分享
    private SharePop shareAppPop;
    /**
     * "1" when the lesson is collected, "2" when not; any other value makes the collect buttons do
     * nothing.
     */
    private String collectStatus;

    /**
     * Restored from the saved bundle when recreate() follows a purchase; initView then grants full
     * viewing.
     */
    private boolean isPay = false;  //是否刚刚购买课程
    /**
     * Index into videoList of the item being played; the next button clamps it to the last index.
     */
    private int pathCount = 0;      //播放视频顺序

    /**
     * Created without a Looper during construction, so it runs on the main thread; Timer threads
     * post here to reach the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SURFACE_START:
                    // Only the very first prepare starts the full-length trial; bufferingEnd below
                    // then replaces the countdown with one for the time left after the current
                    // position.
                    if (isFirstPlay && tryLookTime > 0) {
                        startTryLookTimer(tryLookTime);
                    }
                    mIsPrepred = true;
                    isFirstPlay = false;
                    bufferingEnd();
                    iv_bottom_play.setImageResource(R.mipmap.clas_det_pause);
                    ll_bottom_control.setVisibility(View.VISIBLE);
                    // Order matters: startProgressTimer cancels both timers, so the auto-hide
                    // timer must be started after it or it would be cancelled at once.
                    startProgressTimer();
                    startControllerShowOrHide();
                    break;
                case MSG_SURFACE_PREPARE:
                    CeShiBean ceShiBean = (CeShiBean) msg.obj;
                    // Unpacks the path and title wrapped by playMedia.
                    setDataSource(ceShiBean.getPath(), ceShiBean.getTitle());
                    break;
                case MSG_MEDIA_CONTROLLER_HIDE:
                    mediaControllerHide();
                    break;
                case MSG_UPDATE_PROGRESS:
                    // Passing 0 leaves the buffered secondary progress untouched, since
                    // setProgressAndTime only sets it for positive values.
                    setProgressController(0);
                    break;
                case MSG_SURFACE_TOUCH:
                    // A tap toggles the controls based on whether the bottom bar is currently
                    // visible.
                    if (ll_bottom_control.getVisibility() == View.VISIBLE) {
                        mediaControllerHide();
                    } else {
                        mediaControllerShow();
                    }
                    break;
                case MSG_BUFFERING_START:
                    bufferingStart();
                    break;
                case MSG_BUFFERING_END:
                    bufferingEnd();
                    break;
                case MSG_SCREEN_FULL:
                    screenFullModeUI();
                    break;
                case MSG_SCREEN_WRAP:
                    screenWrapModeUI();
                    break;
                case MSG_CURRENT_SPEED:
                    // Updates only while the buffering overlay shows; e.g. totals of 1,000,000 and
                    // then 1,204,800 bytes give 204,800 / 1024 = 200KB/s.
                    if (ll_buffering.getVisibility() == View.VISIBLE) {
                        currentTotal = Config.getNetSpeedBytes();
                        tv_net_speed.setText((currentTotal - lastTotal) / 1024 + "KB/s");
                        lastTotal = currentTotal;
                    }
                    break;
                case MSG_HIDE_GESTURE:
                    if (ll_voice.getVisibility() == View.VISIBLE) {
                        ll_voice.setVisibility(View.GONE);
                    }
                    if (ll_bright.getVisibility() == View.VISIBLE) {
                        ll_bright.setVisibility(View.GONE);
                    }
                    if (ll_schedule.getVisibility() == View.VISIBLE) {
                        ll_schedule.setVisibility(View.GONE);
                        // A horizontal swipe only previews the position; the real seek happens
                        // here when the finger lifts.
                        vv_video.seekTo(scrollToPosition);
                    }
                    isVerticalScroll = false;
                    break;
                case MSG_RESUME:
                    // Was playing before the pause: show buffering, reopen the stream and continue
                    // from the saved position.
                    if (mIsOnPlayStatus) {
                        bufferingStart();
                        vv_video.resume();
                        vv_video.seekTo(mResumePostion);
                        vv_video.start();
                    } else if (mResumePostion > 0) {
                        vv_video.seekTo(mResumePostion);
                        vv_video.pause();
                    }
                    break;
                case MSG_PAUSE:
                    // Marks that the activity left, read by onPrepared if the player prepares
                    // again.
                    mIsBackPrepared = true;
                    mIsOnPlayStatus = vv_video.isPlaying();
                    // The trial countdown is dropped while away; bufferingEnd or the play button
                    // later start a new one from the current position.
                    if (mIsOnPlayStatus && timeCount != null) {
                        timeCount.cancel();
                        timeCount = null;
                    }
                    if (vv_video != null) {
                        vv_video.pause();
                        mIsHandPause = true;
                        mResumePostion = getMediaCurrentPostion();
                    }
                    break;
            }
        }
    };

    //设置播放源
    public void setDataSource(String path, String title) {
        // An empty path is ignored and nothing changes on screen.
        if (!TextUtils.isEmpty(path)) {
            if (mMediaPlayer != null) {
                // Resets the previously prepared player, the one captured in onPrepared.
                mMediaPlayer.reset();
            }
            ll_center_play.setVisibility(View.GONE);
            iv_cover_img.setVisibility(View.GONE);
            clearAllErrorViews();
            // Posted rather than called, so the buffering overlay appears after messages already
            // queued.
            mHandler.sendEmptyMessage(MSG_BUFFERING_START);
            // Clears the progress display and mDuration, so getDuration returns 0 until the new
            // video reports its length.
            resetProgressAndTimer();
            vv_video.requestFocus();
            // Registers the same touch, prepared, completion and error listeners again before the
            // new path is set.
            initListener();
            vv_video.setVideoPath(path);
            vv_video.start();
            isComplete = false;
            tv_title.setText(title);
        }
    }

    //准备监听
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Returning to the page with a video that was paused: keep it paused and show the play
            // icon instead of letting it run.
            if (mIsBackPrepared && !mIsOnPlayStatus) {
                vv_video.pause();
                mIsBackPrepared = false;
                iv_bottom_play.setImageResource(R.mipmap.clas_det_play);
            }
            mHandler.sendEmptyMessage(MSG_SURFACE_START);
            // Keeps the prepared player so setDataSource can reset it and onDestroy can release
            // it; the info, buffering and seek listeners are attached directly to it.
            mMediaPlayer = mp;
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        }
    };

    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // A seek after a manual pause or an error resume ends the buffering overlay started by
            // tv_refresh or MSG_RESUME.
            if (mIsHandPause) {
                mHandler.sendEmptyMessage(MSG_BUFFERING_END);
                mIsHandPause = false;
            }
            //非会员试看结束
            if (TextUtils.isEmpty(couldLook) && !"1".equals(user.getStatus())) {
                if (tryLookTime > 0) {
                    // Example: duration 600000 ms and trial 180000 ms; seek bar at 40 gives
                    // 240000, past the trial, so playback ends; at 20 it gives 120000 and, if
                    // playing, a 60000 ms countdown restarts.
                    if ((precent) * getDuration() / 100 >= tryLookTime
                            || scrollToPosition >= tryLookTime) {
                        endTry();
                    } else if (vv_video.isPlaying()) {
                        startTryLookTimer(tryLookTime - (precent) * getDuration() / 100);
                    }
                }
            }
        }
    };

    //播放信息监听
    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START://缓冲开始
                    // A running speed timer shows buffering is already on screen, so only the
                    // first start event posts.
                    if (mCurrentSpeedTimer == null) {
                        mHandler.sendEmptyMessage(MSG_BUFFERING_START);
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                    // Only posts when buffering is on screen, so a stray end event does not
                    // restart the trial countdown.
                    if (mCurrentSpeedTimer != null) {
                        mHandler.sendEmptyMessage(MSG_BUFFERING_END);
                    }
                    break;
            }
            // Returns true to mark every info event as handled.
            return true;
        }
    };

    //缓存监听
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Secondary progress updates only while the progress timer runs, which is only while
            // the controls are visible.
            if (mServerTimer != null && percent > 0) {
                setProgressController(percent);
            }
        }
    };

    //错误监听
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Only an unknown error with an IO extra shows the network failure view; other errors
            // change nothing on screen.
            if (MediaPlayer.MEDIA_ERROR_UNKNOWN == what && MediaPlayer.MEDIA_ERROR_IO == extra) {
                // Treated like completion so gestures, taps and resume stop acting; the saved
                // position lets tv_refresh continue from here.
                isComplete = true;
                cancleControllerTimer();
                mediaControllerHide();
                view_bg.setVisibility(View.VISIBLE);
                ll_net_fail.setVisibility(View.VISIBLE);
                vv_video.pause();
                mIsHandPause = true;
                mResumePostion = getMediaCurrentPostion();
            }
            // Returning true tells the VideoView the error is handled, so it shows no dialog of
            // its own.
            return true;
        }
    };

    //触摸监听
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Events the detector consumes stop here; ACTION_UP is usually not consumed because
            // onSingleTapUp and onFling return false, so it reaches endGesture.
            if (mGestureDetector.onTouchEvent(event)) {
                return true;
            }
            // 处理手势结束
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    endGesture();
                    break;
            }
            return false;
        }
    };

    //播放完毕监听
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // A duration of -1 means no valid length, and the completion is then ignored.
            if (mp.getDuration() != -1) {
                isComplete = true;
                cancleControllerTimer();
                mediaControllerHide();
                view_bg.setVisibility(View.VISIBLE);
                ll_end.setVisibility(View.VISIBLE);
                // 判断视频是否为最后一个视频，如果为最后一个隐藏掉继续播放按钮
                if (pathCount == videoList.size() - 1) {
                    tv_next.setVisibility(View.GONE);
                } else {
                    tv_next.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    //手势监听
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /** 按下 */
        @Override
        public boolean onDown(MotionEvent e) {
            // 记住当前播放进度位置
            if (!isComplete) {
                // Example: position 90000 of a 600000 ms video gives 15 percent; skipped after
                // completion so a finished player is not queried.
                currentProgress = getMediaCurrentPostion() * 100 / vv_video.getDuration();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /** 拖动 */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the down event, so these distances are totals since the finger touched, not
            // per-callback deltas.
            float mOldX = e1.getX();
            float mEndX = e2.getX();
            float mOldY = e1.getY();
            float mEndY = e2.getY();
            // 获取屏幕尺寸
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            final int mWidth = point.x;
            final int mHeight = point.y;
            // Gestures act only in landscape and while the video is not complete.
            if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE && !isComplete) {
                // 如果是水平滑动就设置进度，自此开始上下滑动进行音量亮度调节
                if (Math.abs(mEndX - mOldX) < Math.abs(mOldY - mEndY)) {
                    // 右边音量
                    if (mOldX > mWidth * 3.0 / 4.0) {
                        // Right quarter of the width: on a 1920 px wide screen a swipe starting
                        // beyond x = 1440 adjusts volume, upward travel counting as positive.
                        isVerticalScroll = true;
                        onVolumeSlide((mOldY - mEndY) / mHeight);
                    }
                    // 左边亮度
                    else if (mOldX < mWidth * 1.0 / 4.0) {
                        // Left quarter, x below 480 on the same screen, adjusts brightness; a
                        // vertical swipe in the middle half does nothing.
                        isVerticalScroll = true;
                        onBrightnessSlide((mOldY - mEndY) / mHeight);
                    }
                } else if (!isVerticalScroll) {
                    // Every 20 px of horizontal travel moves one percent: 200 px to the right adds
                    // 10 points to currentProgress.
                    onSeekTo((mEndX - mOldX) / 20.0f);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /** 单击 */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps before the first playback or after the end do not toggle the controls.
            if (!isFirstPlay && !isComplete) {
                mHandler.sendEmptyMessage(MSG_SURFACE_TOUCH);
            }
            return super.onSingleTapConfirmed(e);
        }

        /** 抬起 */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning false keeps a tap's ACTION_UP unconsumed so onTouch still runs endGesture.
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);
        ViewUtils.inject(this);
        // The saved bundle exists only after recreation; initView reads the intent again unless
        // isPay was restored as true.
        if (savedInstanceState != null) {
            isPay = savedInstanceState.getBoolean("isPay");
            lessonId = savedInstanceState.getString("id");
            name = savedInstanceState.getString("name");
            price = savedInstanceState.getString("spend");
            couldLook = savedInstanceState.getString("could_look");
            coverImagePath = savedInstanceState.getString("cover_img");
            readerCount = savedInstanceState.getString("reader_count");
            author_name = savedInstanceState.getString("author_name");
        }

        initView();
        // Listeners are registered here for the first click and again by each setDataSource.
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy_lesson:
            case R.id.tv_buy_lesson2:
            case R.id.tv_buy_lesson_center:
                // All three purchase buttons start the same order request.
                getOrderInfo();
                break;
            case R.id.iv_center_play:
                // When getRadioIsPlay is true, sends a music_control action with code 40002 before
                // the video starts.
                if (GlobalValue.ins(baseContext).getRadioIsPlay()) {
                    sendAction("music_control", "control_type", 40002);
                }
                // Reports a view to the server each time the center play button is pressed.
                updateReader();
                if (Connectivities.isConnected(this)) {//网络连接
                    // On Wi-Fi the current item plays at once; on mobile data a reminder appears
                    // and tv_continue plays it; offline shows the failure view with tv_refresh.
                    if (Connectivities.isWifiConnected(this)) {//wifi播放
                        if (videoList != null && videoList.size() > 0
                                && !TextUtils.isEmpty(videoList.get(pathCount).getPath())) {
                            playByPosition(pathCount);
                        } else {
                            ToastUtils.toast(this, "获取播放列表失败，请重试");
                        }
                    } else if (Connectivities.isGprsConnected(this)) {
                        ll_center_play.setVisibility(View.GONE);
                        ll_gprs_remind.setVisibility(View.VISIBLE);
                    }

                } else {//网络中断
                    ll_center_play.setVisibility(View.GONE);
                    ll_net_fail.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_bottom_play:
                // Pausing stops the trial countdown and shows the controls; startProgressTimer
                // also cancels the auto-hide timer, so they stay visible while paused.
                if (vv_video.isPlaying()) {
                    vv_video.pause();
                    if (timeCount != null) {
                        timeCount.cancel();
                        timeCount = null;
                    }
                    iv_bottom_play.setImageResource(R.mipmap.clas_det_play);
                    mIsHandPause = true;
                    cancleControllerTimer();
                    rl_total_control.setVisibility(View.VISIBLE);
                    ll_bottom_control.setVisibility(View.VISIBLE);
                    startProgressTimer();
                } else {
                    vv_video.start();
                    // Resumes the trial with the time left, e.g. a 180000 ms trial at 50000 ms
                    // restarts at 130000 ms; startTryLookTimer does nothing for unrestricted
                    // viewing.
                    startTryLookTimer(tryLookTime - vv_video.getCurrentPosition());
                    iv_bottom_play.setImageResource(R.mipmap.clas_det_pause);
                    mIsHandPause = false;
                    startControllerShowOrHide();
                }
                break;
            case R.id.iv_full_screen:
                // Only requests the rotation; onConfigurationChanged then applies the full or
                // window layout.
                if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_full_back:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.tv_replay:
                replay();
                break;
            case R.id.tv_next:
                // Past the last index the counter is clamped back and nothing plays.
                pathCount++;
                if (pathCount > videoList.size() - 1) {
                    pathCount = videoList.size() - 1;
                } else {
                    playByPosition(pathCount);
                }
                break;
            case R.id.tv_buy_vip:
                skipToMyVip();
                break;
            case R.id.tv_refresh:
                if (Connectivities.isConnected(this)) {
                    if (Connectivities.isWifiConnected(this)) {
                        if (ll_net_fail.getVisibility() == View.VISIBLE) {
                            ll_net_fail.setVisibility(View.GONE);
                        }
                        if (ll_gprs_remind.getVisibility() == View.VISIBLE) {
                            ll_gprs_remind.setVisibility(View.GONE);
                        }
                        // Without a saved pause the current item is loaded from scratch; otherwise
                        // the stream is reopened and seeks to the saved position.
                        if (!mIsHandPause) {
                            playByPosition(pathCount);
                        } else {
                            isComplete = false;
                            bufferingStart();
                            vv_video.resume();
                            vv_video.start();
                            vv_video.seekTo(mResumePostion);
                        }

                    } else if (Connectivities.isGprsConnected(this)) {
                        ll_center_play.setVisibility(View.GONE);
                        ll_gprs_remind.setVisibility(View.VISIBLE);
                        ll_net_fail.setVisibility(View.GONE);
                    }
                } else {
                    ll_center_play.setVisibility(View.GONE);
                    ll_net_fail.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_continue:
                // Plays on mobile data after the reminder, with the same list checks as the center
                // button.
                if (videoList != null && videoList.size() > 0
                        && !TextUtils.isEmpty(videoList.get(pathCount).getPath())) {
                    playByPosition(pathCount);
                } else {
                    ToastUtils.toast(this, "获取播放列表失败，请重试");
                }
                break;
            case R.id.iv_full_collect:
            case R.id.iv_collect:
                // Flips the state: collected "1" sends "2" to remove, and "2" sends "1" to add.
                if ("1".equals(collectStatus)) {
                    collect("2");
                } else if ("2".equals(collectStatus)) {
                    collect("1");
                }
                break;
            case R.id.iv_share:
                showShareAppPop();
                break;
        }
    }

    //初始化视图
    private void initView() {
        // The stored user must exist; getStatus and getUserId are called on it without null
        // checks.
        userService = new UserServiceImpl(this);
        user = userService.findAllUser();
        videoList = new ArrayList<>();
        // After a purchase the values come from the saved bundle, and full viewing is granted
        // without reading the intent.
        if (isPay) {
            couldLook = "1";
        } else {
            //接受bundle
            Bundle bundle = getIntent().getBundleExtra("data");
            lessonId = bundle.getString("id");
            name = bundle.getString("name");
            //课程价格
            price = bundle.getString("spend");
            couldLook = bundle.getString("could_look");
            coverImagePath = bundle.getString("cover_img");
            readerCount = bundle.getString("reader_count");
            author_name = bundle.getString("author_name");
        }

        // Purchase prompts show only when couldLook is empty, the user status is not "1" and price
        // parses to more than 0; price must be a numeric string or parseFloat throws.
        if (TextUtils.isEmpty(couldLook) && !"1".equals(user.getStatus()) && !(Float.parseFloat(price) <= 0)) {
            tv_buy_lesson.setVisibility(View.VISIBLE);
            tv_buy_lesson.setVisibility(View.VISIBLE);
            tv_buy_lesson_center.setVisibility(View.VISIBLE);
            String text = "您不是vip，完整观看请<u><font color='#f3835c'>购买课程</font></u>";
            tv_buy_lesson.setText(Html.fromHtml(text));
            tv_buy_lesson2.setText("立即购买（¥" + price + "）");
        } else {
            tv_buy_lesson.setVisibility(View.GONE);
            tv_buy_lesson2.setVisibility(View.GONE);
            tv_buy_lesson_center.setVisibility(View.GONE);

        }
        // Loads a 30 percent size thumbnail first, with a placeholder until the cover arrives.
        Glide.with(this).load(coverImagePath).thumbnail(0.3f).placeholder(R.mipmap.place_video).crossFade().into(iv_cover_img);
        lessonIntroFragment = LessonIntroFragment.newInstance(lessonId, name, price, couldLook, readerCount);
        teacherIntroFragment = TeacherIntroFragment.newInstance(lessonId);
        // Share link built from the lesson id.
        webUrl = HttpUrl.URL.LESSON_SHARE + "id=" + lessonId;
        getLessonDetail();
        //手势滑动
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        //视频缓冲动画
        animator = ObjectAnimator.ofFloat(iv_buffering_bg, "rotation", 0, 360);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        //音量
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Highest stream index, used to scale volume swipes.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //tab
        tab_layout.addTab(tab_layout.newTab().setText("课程简介"));
        tab_layout.addTab(tab_layout.newTab().setText("讲师介绍"));
        tab_layout.addTab(tab_layout.newTab().setText("目录"));
        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
        //这里使用一个工具类，辅助改变tablayout 下标的宽度。
        tab_layout.post(new Runnable() {
            @Override
            public void run() {
                TabIndicator.setIndicator(tab_layout, 15, 15);
            }
        });
        // Tab clicks move the pager, and the page listener below moves the tab indicator, keeping
        // both in step.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp_lesson.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        vp_lesson.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        // Page count equals the three tabs added above.
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), tab_layout.getTabCount());
        vp_lesson.setAdapter(pagerAdapter);
        // Keeps all three pages alive so switching tabs does not rebuild the fragments.
        vp_lesson.setOffscreenPageLimit(3);
    }

    //初始化监听
    private void initListener() {
        vv_video.setOnTouchListener(mOnTouchListener);
        vv_video.setOnPreparedListener(mOnPreparedListener);
        vv_video.setOnCompletionListener(mOnCompletionListener);
        vv_video.setOnErrorListener(mOnErrorListener);
        iv_center_play.setOnClickListener(this);
        tv_buy_lesson_center.setOnClickListener(this);
        iv_bottom_play.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_full_back.setOnClickListener(this);
        iv_full_screen.setOnClickListener(this);
        tv_replay.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_buy_vip.setOnClickListener(this);
        tv_buy_lesson.setOnClickListener(this);
        tv_continue.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        tv_buy_lesson2.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_full_collect.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Records progress from both drags and programmatic updates; only drags change the
                // time label, e.g. 25 percent of 600000 ms passes 150 seconds to XhDateUtil.
                precent = progress;
                if (fromUser) {
                    tv_play_time.setText(XhDateUtil.getMinuteBySecond(getDuration() * precent / 100 / 1000, false));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the progress timer while dragging, so its updates do not move the thumb
                // under the finger.
                cancleControllerTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts percent to milliseconds, then restarts the progress timer before the
                // auto-hide timer, which startProgressTimer would otherwise cancel.
                vv_video.seekTo(precent * getDuration() / 100);
                startProgressTimer();
                startControllerShowOrHide();
            }
        });
    }

    //获取课程详情
    private void getLessonDetail() {
        LessonDetailTask task = new LessonDetailTask(this, this, user.getUserId(), lessonId, "");
        task.setCallback(new RequestCallBack<LessonDetailResult>() {
            @Override
            public void onFail(Context context, LessonDetailResult result) {
                super.onFail(context, result);
            }

            @Override
            public void onSuccess(LessonDetailResult result) {
                super.onSuccess(result);
                if (result != null) {
                    LessonDetailBean bean = new LessonDetailBean(result.result);
                    // Icon state follows is_Collection: "1" shows the selected icons, "2" the
                    // plain ones.
                    collectStatus = bean.getIs_Collection();
                    if ("1".equals(collectStatus)) {
                        iv_full_collect.setImageResource(R.mipmap.clas_full_colle_sel);
                        iv_collect.setImageResource(R.mipmap.clas_det_colle_sel);
                    } else if ("2".equals(collectStatus)) {
                        iv_full_collect.setImageResource(R.mipmap.clas_full_colle);
                        iv_collect.setImageResource(R.mipmap.clas_det_colle);
                    }
                    // Cleared and refilled in place rather than replaced, so the reference held by
                    // directionListener stays valid.
                    videoList.clear();
                    videoList.addAll(bean.getContentList());
                    //有试看时间时显示试看提示
                    if (videoList != null && bean.getContentList().size() > 0
                            && Long.parseLong(videoList.get(0).getTry_duration()) > 0) {
                        String text = "您可以试看" + videoList.get(0).getTry_duration() +
                                "分钟，完整观看请<u><font color='#f3835c'>购买课程</font></u>";
                        tv_buy_lesson_center.setText(Html.fromHtml(text));
                    }
                    // The listener may not be registered yet when the response arrives;
                    // setUpdateVideoListener passes the same list later.
                    if (directionListener != null) {
                        directionListener.setVideoList(videoList);
                    }
                }
            }
        });
        task.executeRequest();
    }

    //回到软件后播放视频
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Skipped after completion, an error or the end of the trial, so the end or purchase view
        // stays in place.
        if (!isComplete) {
            mHandler.sendEmptyMessage(MSG_RESUME);
        }
    }

    //切出软件后暂停播放
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Skipped in the same finished states, so no position is saved over a finished video.
        if (!isComplete) {
            mHandler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops everything that could post to mHandler or run endTry after destruction.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        cancleControllerTimer();
        if (mCurrentSpeedTimer != null) {
            mCurrentSpeedTimer.cancel();
            mCurrentSpeedTimer = null;
        }
        //结束缓冲动画，它无限重复
        animator.end();
        if (mMediaPlayer != null) {
            // Releases the player captured in onPrepared.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys mirror the ones onCreate reads, so the lesson survives recreate().
        outState.putBoolean("isPay", isPay);
        outState.putString("id", lessonId);
        outState.putString("name", name);
        outState.putString("spend", price);
        outState.putString("could_look", couldLook);
        outState.putString("cover_img", coverImagePath);
        outState.putString("reader_count", readerCount);
        outState.putString("author_name", author_name);
    }

    //更新点击人数
    private void updateReader() {
        // No callback is set; the result is not used.
        UpdateCourseReaderTask task = new UpdateCourseReaderTask(baseContext, baseContext, lessonId);
        task.executeRequest();
    }

    //获取订单信息
    private void getOrderInfo() {
        GetOrderInfoTask task = new GetOrderInfoTask(this, this, "订单生成中...", "1", lessonId, user.getUserId());
        task.setCallback(new RequestCallBack<OrderInfoResult>() {
            @Override
            public void onFail(Context context, OrderInfoResult result) {
                super.onFail(context, result);
                ToastUtils.toast(LessonDetailActivity.this, "生成订单失败，请重试");
            }

            @Override
            public void onSuccess(OrderInfoResult result) {
                super.onSuccess(result);
                Bundle data = new Bundle();
                // Opens BuyLessonActivity only for a non-empty order; a successful return makes
                // onActivityResult recreate the page with isPay set.
                if (!TextUtils.isEmpty(result.result)) {
                    data.putString("order", result.result);
                    data.putString("spend", price);
                    data.putString("name", name);
                    data.putString("coverImagePath", coverImagePath);
                    skipForResult(BuyLessonActivity.class, data, Config.request.TO_BUY_LESSON);
                }
            }
        });
        task.executeRequest();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back in landscape rotates to portrait instead of leaving the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //根据下标播放对应顺序的课程
    private void playByPosition(int position) {
        // playMedia only posts a message, so tryLookTime below is already updated when
        // setDataSource and onPrepared run; try duration is in minutes, e.g. "3" gives 180000 ms.
        playMedia(videoList.get(position).getPath(), videoList.get(position).getTitle());
        tryLookTime = Long.parseLong(videoList.get(position).getTry_duration()) * 1000 * 60;//转换成毫秒
        directionListener.setPlayPosition(position);
    }

    //点击目录播放相应课程
    public void clickToChangeVideo(int position) {
        // Picking the item already playing in the catalogue does not restart it.
        if (pathCount != position) {
            pathCount = position;
            playByPosition(pathCount);
        }
    }

    //清除所有加载异常显示界面
    private void clearAllErrorViews() {
        // Hides the failure, mobile data, purchase and end overlays so the new video starts on a
        // clear player.
        if (ll_net_fail.getVisibility() == View.VISIBLE) {
            ll_net_fail.setVisibility(View.GONE);
        }
        if (ll_gprs_remind.getVisibility() == View.VISIBLE) {
            ll_gprs_remind.setVisibility(View.GONE);
        }
        if (ll_need_buy.getVisibility() == View.VISIBLE) {
            ll_need_buy.setVisibility(View.GONE);
        }
        if (ll_gprs_remind.getVisibility() == View.VISIBLE) {
            ll_gprs_remind.setVisibility(View.GONE);
        }
        if (ll_net_fail.getVisibility() == View.VISIBLE) {
            ll_net_fail.setVisibility(View.GONE);
        }
        if (ll_end.getVisibility() == View.VISIBLE) {
            ll_end.setVisibility(View.GONE);
        }
    }

    //播放视频
    public void playMedia(String path, String title) {
        CeShiBean ceShiBean = new CeShiBean(path, title);
        // Message.obtain takes a pooled message; the handler runs setDataSource on the main
        // thread.
        Message message = Message.obtain();
        message.obj = ceShiBean;
        message.what = MSG_SURFACE_PREPARE;
        mHandler.sendMessage(message);
    }

    //手势结束
    private void endGesture() {
        // Forgets the starting volume and brightness so the next swipe reads fresh values.
        mVolume = -1;
        mBrightness = -1f;
        mHandler.sendEmptyMessage(MSG_HIDE_GESTURE);
    }

    //非会员试看结束
    private void endTry() {
        // Pauses and shows the purchase overlay; isComplete then blocks gestures, taps and the
        // pause and resume handling.
        ll_need_buy.setVisibility(View.VISIBLE);
        view_bg.setVisibility(View.VISIBLE);
        if (vv_video.isPlaying()) {
            vv_video.pause();
        }
        isComplete = true;
        cancleControllerTimer();
        mediaControllerHide();
    }

    //播放组件的控制/全屏按钮的操作
    private void setScreenLayoutParams(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // The full-screen size is pinned to all four parent edges; the window size keeps only the
        // explicit dimensions.
        if (width == RelativeLayout.LayoutParams.MATCH_PARENT && height == RelativeLayout.LayoutParams.MATCH_PARENT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        vv_video.setLayoutParams(params);
        // The background gets the same params so overlays cover exactly the video area.
        view_bg.setLayoutParams(params);
        vv_video.requestFocus();
    }

    //全屏模式UI
    public void screenFullModeUI() {
        iv_back.setVisibility(View.GONE);
        rl_total_control.setVisibility(View.GONE);
        ll_full_top.setVisibility(View.VISIBLE);
        iv_full_screen.setImageResource(R.mipmap.clas_full_narr);
        // Landscape hides the portrait controls and back button and shows the top bar.
        setScreenLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    //窗口模式UI
    public void screenWrapModeUI() {
        iv_back.setVisibility(View.VISIBLE);
        rl_total_control.setVisibility(View.VISIBLE);
        ll_full_top.setVisibility(View.GONE);
        iv_full_screen.setImageResource(R.mipmap.clas_det_big);
        int screenWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Window mode uses a fixed 220 dp height.
        int screenHeight = Config.dip2px(this, 220);
        setScreenLayoutParams(screenWidth, screenHeight);
    }

    //缓冲开始
    private void bufferingStart() {
        //触发了缓冲时暂停计时器
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        // Baseline for the first speed sample one second later.
        lastTotal = Config.getNetSpeedBytes();
        view_bg.setVisibility(View.VISIBLE);
        ll_buffering.setVisibility(View.VISIBLE);
        // Starts polling only if no poll is running.
        getCurrentSpeed();
        if (ll_end.getVisibility() == View.VISIBLE) {
            ll_end.setVisibility(View.GONE);
        }
        animator.start();
    }

    //缓冲结束
    private void bufferingEnd() {
        // Restarts the trial with the time left after the current position, e.g. a 180000 ms trial
        // at 60000 ms gives a 120000 ms countdown.
        startTryLookTimer(tryLookTime - vv_video.getCurrentPosition());
        view_bg.setVisibility(View.GONE);
        ll_buffering.setVisibility(View.GONE);
        animator.end();
        if (mCurrentSpeedTimer != null) {//取消网速显示轮询
            mCurrentSpeedTimer.cancel();
            mCurrentSpeedTimer = null;
        }
    }

    //重播
    public void replay() {
        resetProgressAndTimer();
        vv_video.requestFocus();
        isComplete = false;
        // Restarts the ended stream and jumps to the start; the end view and background are hidden
        // so the video shows.
        vv_video.start();
        vv_video.seekTo(0);
        if (ll_end.getVisibility() == View.VISIBLE) {
            ll_end.setVisibility(View.GONE);
        }
        if (view_bg.getVisibility() == View.VISIBLE) {
            view_bg.setVisibility(View.GONE);
        }
    }

    //获取当前播放视频的位置
    private int getMediaCurrentPostion() {
        // Returns 0 when there is no view, otherwise the position in milliseconds.
        if (vv_video != null) {
            return vv_video.getCurrentPosition();
        }
        return 0;
    }

    //获取当前播放器的全屏/窗口模式
    private int getScreenOrientation() {
        // Read from the current configuration, so it reflects a rotation already applied.
        return getResources().getConfiguration().orientation;
    }

    //配置变化后回调
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getScreenOrientation();
        // Layout changes are posted, so they run after the configuration callback returns.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//全屏模式下
            mHandler.sendEmptyMessage(MSG_SCREEN_FULL);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {//窗口模式下
            mHandler.sendEmptyMessage(MSG_SCREEN_WRAP);
        }
    }

    //打开/关闭控制条
    private void startControllerShowOrHide() {
        // Creates at most one auto-hide timer; after 3000 ms it posts a hide message every 1 ms,
        // and handling the first one cancels the timer through mediaControllerHide.
        if (mControllerTimer == null) {
            mControllerTimer = new Timer();
            mControllerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_MEDIA_CONTROLLER_HIDE);
                }
            }, 3000, 1);
        }
    }

    //开启进度条实时监听
    private void startProgressTimer() {
        // Replaces any running progress timer but also cancels the auto-hide timer; callers
        // restart that one afterwards.
        cancleControllerTimer();
        mServerTimer = new Timer();
        mServerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Ticks every 500 ms, starting at once.
                    mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, 0, 500);
    }

    //非会员试听
    private void startTryLookTimer(long time) {
        // Same restriction test as initView plus a positive trial length; otherwise nothing runs
        // and any old countdown is left as it is.
        if (TextUtils.isEmpty(couldLook) && !"1".equals(user.getStatus()) && tryLookTime > 0
                && !(Float.parseFloat(price) <= 0)) {
            if (timeCount != null) {
                timeCount.cancel();
                timeCount = null;
            }
            // One extra second is added, e.g. 120000 ms left runs 121000 ms with a 1000 ms tick.
            timeCount = new TimeCount(time + 1 * 1000, 1 * 1000);
            timeCount.start();
        }
    }

    //设置进度和时间
    private void setProgressAndTime(int current, int total, int progress, int secProgress) {
        // Negative progress clamps to 0; secondary progress only changes for positive buffer
        // percentages.
        sb_progress.setProgress(progress <= 0 ? 0 : progress);
        if (secProgress > 0) {
            sb_progress.setSecondaryProgress(secProgress);
        }
        // Both times go to XhDateUtil in whole seconds.
        tv_play_time.setText(XhDateUtil.getMinuteBySecond(current / 1000, false));
        tv_total_time.setText(XhDateUtil.getMinuteBySecond(total / 1000, false));
    }

    //进度和时间
    private void setProgressController(int percent) {
        int mCurrPosition = 0;
        // If the player throws, the current time stays 0 and the total -1, giving 0 progress.
        int mTotalPosition = -1;
        try {
            mCurrPosition = vv_video.getCurrentPosition();
            mTotalPosition = getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Divides by 1 when the duration is 0; e.g. 30000 of 600000 ms gives 5.
        setProgressAndTime(mCurrPosition, mTotalPosition, mCurrPosition * 100 / (mTotalPosition == 0 ? 1 : mTotalPosition), percent);
    }

    //重置进度和时间
    private void resetProgressAndTimer() {
        // After this getDuration returns 0 until the VideoView reports a length.
        mDuration = 0;
        sb_progress.setProgress(0);
        sb_progress.setSecondaryProgress(0);
        tv_play_time.setText("00:00");
    }

    //实时速度
    private void getCurrentSpeed() {
        // A single poll timer with a 1000 ms period; the first sample comes after one second.
        if (mCurrentSpeedTimer == null) {
            mCurrentSpeedTimer = new Timer();
            mCurrentSpeedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_CURRENT_SPEED);
                }
            }, 1000, 1000);
        }
    }

    //滑动改变进度
    private void onSeekTo(float distance) {
        // Truncates to whole percent points; the sign picks the forward or backward icon.
        int delta = (int) distance;
        if (delta > 0) {
            iv_schedule.setImageResource(R.mipmap.clas_full_ff);
        } else {
            iv_schedule.setImageResource(R.mipmap.clas_full_fb);
        }
        ll_schedule.setVisibility(View.VISIBLE);
        // Targets at or below 0 clamp to the start and at or above 100 to the end; e.g. 15 + 10 =
        // 25 percent of 600000 ms sets scrollToPosition to 150000.
        if (currentProgress + delta > 0) {
            if (currentProgress + delta < 100) {
                sb_progress.setProgress(currentProgress + delta);
                scrollToPosition = (currentProgress + delta) * vv_video.getDuration() / 100;
                tv_schedule.setText(Html.fromHtml("<font color='#18b3ff'>" + XhDateUtil.getMinuteBySecond((currentProgress + delta) * vv_video.getDuration() / 100 / 1000, false) + "</font>" + "/" + XhDateUtil.getMinuteBySecond(vv_video.getDuration() / 1000, false)));
                tv_play_time.setText(XhDateUtil.getMinuteBySecond((delta + currentProgress) * vv_video.getDuration() / 100 / 1000, false));
            } else {
                sb_progress.setProgress(100);
                scrollToPosition = vv_video.getDuration();
                tv_schedule.setText(Html.fromHtml("<font color='#18b3ff'>" + XhDateUtil.getMinuteBySecond(vv_video.getDuration() / 1000, false) + "</font>" + "/" + XhDateUtil.getMinuteBySecond(vv_video.getDuration() / 1000, false)));
                tv_play_time.setText(XhDateUtil.getMinuteBySecond(vv_video.getDuration() / 1000, false));
            }
        } else {
            sb_progress.setProgress(0);
            scrollToPosition = 0;
            tv_schedule.setText(Html.fromHtml("<font color='#18b3ff'>" + XhDateUtil.getMinuteBySecond(0, false) + "</font>" + "/" + XhDateUtil.getMinuteBySecond(vv_video.getDuration() / 1000, false)));
            tv_play_time.setText(XhDateUtil.getMinuteBySecond(0, false));
        }
    }

    //调节亮度
    private void onBrightnessSlide(float percent) {
        // The first call of a gesture reads the window value; the default,
        // BRIGHTNESS_OVERRIDE_NONE, is negative, so it starts from 0.5.
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
            ll_bright.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // percent is vertical travel over screen height, e.g. 0.5 plus 0.25 gives 0.75 and a bar
        // of 75; the result is kept between 0.01 and 1.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        pb_bright.setProgress((int) (lpa.screenBrightness * 100));
        getWindow().setAttributes(lpa);
    }

    //调节声音
    private void onVolumeSlide(float percent) {
        // Reads the current stream volume once per gesture.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0) {
                mVolume = 0;
            }
            ll_voice.setVisibility(View.VISIBLE);
        }
        // Example with max 15 and current 6: a swipe of 0.2 gives a bar of 60 and index 3 + 6 = 9.
        pb_voice.setProgress((int) ((mVolume * 1.0f / mMaxVolume + percent) * 100));
        int index = (int) (percent * mMaxVolume) + mVolume;
        // Clamped to 0 through max; the mute icon shows only below 0, the normal icon in between,
        // and at max the icon is left as it is.
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            iv_voice_nor.setImageResource(R.mipmap.clas_full_mute);
            index = 0;
        } else {
            iv_voice_nor.setImageResource(R.mipmap.clas_full_vol);
        }
        // Flag 0 changes the volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    //非会员试听计时器
    private class TimeCount extends CountDownTimer {
        /**
         * Countdown whose ticks do nothing; only the finish matters.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Ends the trial when the countdown runs out.
            endTry();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A purchase return sets isPay, which onSaveInstanceState carries into the recreated page
        // so it grants full viewing; a VIP return just reloads the page.
        if (requestCode == Config.request.TO_BUY_LESSON && resultCode == Config.result.FROM_BUY_LESSON) {
            isPay = true;
            LessonDetailActivity.this.recreate();

        } else if (requestCode == Config.request.TO_BUY_VIP && resultCode == Config.result.FROM_BUY_VIP) {
            LessonDetailActivity.this.recreate();
        }
    }

    //暂停control的相应时间
    private void cancleControllerTimer() {
        // Cancels both the progress and auto-hide timers.
        if (mServerTimer != null) {
            mServerTimer.cancel();
            mServerTimer = null;
        }
        if (mControllerTimer != null) {
            mControllerTimer.cancel();
            mControllerTimer = null;
        }
    }

    //control隐藏
    private void mediaControllerHide() {
        // Portrait hides the whole control area, landscape only the top bar; the bottom bar goes
        // in both.
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            rl_total_control.setVisibility(View.GONE);
        } else {
            ll_full_top.setVisibility(View.GONE);
        }
        ll_bottom_control.setVisibility(View.GONE);
        cancleControllerTimer();
    }

    //control显示
    private void mediaControllerShow() {
        // Restarts the progress timer and then the auto-hide timer, so the controls hide again
        // after 3000 ms.
        cancleControllerTimer();
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            rl_total_control.setVisibility(View.VISIBLE);
        } else {
            ll_full_top.setVisibility(View.VISIBLE);
        }
        ll_bottom_control.setVisibility(View.VISIBLE);
        startProgressTimer();
        startControllerShowOrHide();
    }

    //获取视频播放长度
    public int getDuration() {
        // -1 from the VideoView means no length yet, so mDuration is returned.
        int duration = vv_video.getDuration();
        return duration == -1 ? mDuration : duration;
    }

    public String getCouldLook(){ return couldLook; }

    //跳转到购买vip界面
    public void skipToMyVip() {
        Bundle data = new Bundle();
        // The VIP page result comes back under TO_BUY_VIP and recreates this page.
        data.putString("type", "lesson");
        skipForResult(MyVipActivity.class, data, Config.request.TO_BUY_VIP);
    }

    //设置目录更新监听器
    public void setUpdateVideoListener(UpdateVideoDirectionListener updateVideoListener) {
        this.directionListener = updateVideoListener;
        // Hands over the shared videoList, which may still be empty if the detail request has not
        // finished.
        directionListener.setVideoList(videoList);
    }

    //左划fragmentpage适配器
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private int tabCount;

        public PagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Tabs 0 and 1 reuse the fragments built in initView; tab 2 gets a new
                    // catalogue fragment each time the adapter asks.
                    fragment = lessonIntroFragment;
                    break;
                case 1:
                    fragment = teacherIntroFragment;
                    break;
                case 2:
                    fragment = new LessonDirectionFragment();
                    break;
                // Any other position returns null.
                default:
                    break;
            }
            return fragment;
        }
    }

    //弹出分享界面
    public void showShareAppPop() {
        // Built once and reused; each share action sends the title, a line with the lecturer name
        // and learner count, the cover and webUrl.
        if (shareAppPop == null) {
            shareAppPop = new SharePop(this, new SharePop.ShareListener() {
                @Override
                public void shareWechat() {
                    ShareSDKUtil.shareWechatApp(baseContext, baseContext, 4, name,
                            "讲师：" + author_name + "\n" + readerCount + "人已学", coverImagePath, webUrl, "");
                }

                @Override
                public void shareWechatMoments() {
                    ShareSDKUtil.shareWechatMomentsApp(baseContext, baseContext, 4, name,
                            "讲师：" + author_name + "\n" + readerCount + "人已学", coverImagePath, webUrl, "");
                }

                @Override
                public void shareQQ() {
                    ShareSDKUtil.shareQQApp(baseContext, baseContext, 4, name
                            , "讲师：" + author_name + "\n" + readerCount + "人已学", coverImagePath, webUrl, "");
                }

                @Override
                public void shareQQZone() {
                    ShareSDKUtil.shareQZoneApp(baseContext, baseContext, 4, name,
                            "讲师：" + author_name + "\n" + readerCount + "人已学", coverImagePath, webUrl, "");
                }

                @Override
                public void shareSinaWeibo() {
                    // This target gets only the cover and the link.
                    ShareSDKUtil.shareSinaApp(baseContext, baseContext, 4, coverImagePath, webUrl);
                }

                @Override
                public void copyUrl() {
                    // Passes webUrl to Config.copyText under the label lessonUrl.
                    Config.copyText(baseContext, "lessonUrl", webUrl);
                }
            });
        }
        // Shown anchored at the bottom center of rl_pop_container.
        shareAppPop.showAtLocation((View) findViewById(R.id.rl_pop_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //收藏/取消收藏
    private void collect(final String status) {
        // status "1" collects the lesson and "2" removes it.
        final CollectTask task = new CollectTask(this, this, "操作中...", lessonId, "3", user.getUserId(),
                "YOUR_CHANNEL_ID", "YOUR_AUTHENTICATE_CODE", status);
        task.setCallback(new RequestCallBack<XhResult>() {
            @Override
            public void onFail(Context context, XhResult result) {
                super.onFail(context, result);
                // On failure the server's user message is shown and the collect state stays as
                // before.
                ToastUtils.toast(LessonDetailActivity.this, result.code_user_msg);
            }

            @Override
            public void onSuccess(XhResult result) {
                super.onSuccess(result);
                // The local state and both icons change only after the server confirms.
                if ("1".equals(status)) {
                    ToastUtils.toastCollectOrPraise(LessonDetailActivity.this, true, 1);
                    collectStatus = "1";
                    iv_full_collect.setImageResource(R.mipmap.clas_full_colle_sel);
                    iv_collect.setImageResource(R.mipmap.clas_det_colle_sel);
                } else {
                    ToastUtils.toastCollectOrPraise(LessonDetailActivity.this, false, 1);
                    collectStatus = "2";
                    iv_full_collect.setImageResource(R.mipmap.clas_full_colle);
                    iv_collect.setImageResource(R.mipmap.clas_det_colle);
                }
            }
        });
        task.executeRequest();
    }
}
