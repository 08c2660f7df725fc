/*
 * Base for the app's plain activities, giving subclasses shared screen setup, navigation,
 * broadcast, keyboard, status-bar and share-feedback helpers. onCreate builds the preference
 * service, input-method manager and status-bar tint, turns on translucent status from API 19, and
 * registers this activity with the application's crash handler. Subclasses must call
 * super.onCreate before any helper that uses those fields. The navigation helpers build explicit
 * intents to a target class, put any payload under the "data" extra and can finish this screen.
 * Share results arrive through the share callbacks, and a logout callback toasts and then hands
 * off to Config.gotoLogout.
 */
package com.example.xiaohe.gooddirector.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.example.xiaohe.gooddirector.GdApplication;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.handler.CrashHandler;
import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.service.SharedPreferenceService;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.SystemBarTintManager;
import com.example.xiaohe.gooddirector.util.ToastUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 所有Activity继承该类
 */
public class BaseActivity extends Activity implements PlatformActionListener, CrashHandler.OnAppCrashLisener, LogoutListener {
    protected SharedPreferenceService preferenceService;
    /**
     * Assigned in onCreate; hideSoftInput dereferences it, so calling that helper before onCreate
     * fails on a null field.
     */
    protected InputMethodManager imm;
    /**
     * Same object as this, set in the constructor so anonymous listeners such as the one in
     * showIsPlaying can pass the activity as a Context.
     */
    protected BaseActivity mActivity;
    protected SystemBarTintManager tintManager;
    private CrashHandler crashHandler;

    public BaseActivity() {
        mActivity = this;
    }

    /**
     * 返回按钮
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    /**
     * 重写finish
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 发送Action
     *
     * @param action
     */
    protected void sendAction(String action) {
        // Implicit broadcast carrying only the action string; every receiver registered for that
        // action gets it, e.g. "refresh_user_info" sent after an email change.
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }


    /**
     * 发送Action 带一个参数
     *
     * @param action
     * @param key
     * @param value
     */
    protected void sendAction(String action, String key, int value) {
        Intent intent = new Intent();
        intent.setAction(action);
        // One int extra under the caller's key, which receivers read back with getIntExtra(key,
        // default).
        intent.putExtra(key, value);
        sendBroadcast(intent);
    }

    /**
     * 跳转相应的Activity
     *
     * @param c
     * @param isFinish
     */
    protected void skip(Class<?> c, boolean isFinish) {
        Intent intent = new Intent(mActivity, c);
        // The target is started before finish(), so with isFinish true this screen leaves the back
        // stack and Back from the target skips it.
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * 跳入相应的Activity 并携带数据
     *
     * @param c
     * @param list
     * @param isFinish
     */
    protected void skip(Class<?> c, ArrayList<?> list, boolean isFinish) {
        Intent intent = new Intent(mActivity, c);
        if (list != null) {
            // ArrayList is Serializable, so the list travels as a Serializable extra under "data";
            // a null list leaves the intent with no "data" extra at all.
            intent.putExtra("data", list);
        }
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * 跳入相应的Activity 并携带数据
     *
     * @param c
     * @param bundle
     * @param isFinish
     */
    protected void skip(Class<?> c, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(mActivity, c);
        if (bundle != null) {
            // Stored as a nested Bundle under "data", which receivers read with
            // getBundleExtra("data") as the email screen does.
            intent.putExtra("data", bundle);
        }
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * 跳入相应的Activity 并期望返回结果
     *
     * @param c
     * @param requestCode
     */
    protected void skipForResult(Class<?> c, int requestCode) {
        Intent intent = new Intent(mActivity, c);
        // The target's setResult code and intent come back to onActivityResult tagged with this
        // requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳入相应的Activity 并携带数据 并期望返回结果
     *
     * @param c
     * @param bundle
     * @param requestCode
     */
    protected void skipForResult(Class<?> c, Bundle bundle, int requestCode) {
        Intent intent = new Intent(mActivity, c);
        if (bundle != null) {
            intent.putExtra("data", bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 隐藏系统软键盘
     *
     * @param binder
     */
    protected void hideSoftInput(IBinder binder) {
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly; binder is the
        // window token of a view in this window.
        imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit changes: OR sets it, and AND with its complement
            // clears it while every other window flag is kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void showIsPlaying(ImageView iv_playing) {
        boolean radioIsPlay = GlobalValue.ins(mActivity).getRadioIsPlay();

        // The background is set before branching so that the stop branch also has an
        // AnimationDrawable to cast and stop; the cast needs list_playing to be an animation
        // drawable.
        iv_playing.setBackgroundResource(R.drawable.list_playing);
        AnimationDrawable anim = (AnimationDrawable) iv_playing.getBackground();
        if (radioIsPlay) {
            iv_playing.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            anim.stop();
            iv_playing.setVisibility(View.GONE);
        }
        iv_playing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(TingTingActivity.class, false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceService = new SharedPreferenceService(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);

        // FLAG_TRANSLUCENT_STATUS exists from API 19, matching the @TargetApi(19) on the helper.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);//设置状态栏透明
        }
        // The cast requires the application class to be GdApplication; once registered, onAppCrash
        // here does nothing unless a subclass overrides it.
        crashHandler = ((GdApplication) this.getApplication()).handleCrash();
        crashHandler.setOnAppCrashLisener(this);
    }

    @Override
    public void logout() {
        ToastUtils.toastCenter(this, "账号密码过期，或已在其他地方登陆，请重新登陆！");
        Config.gotoLogout(mActivity);
    }

    /**
     * 全局捕获程序异常的接口回调
     */
    @Override
    public void onAppCrash() {

    }

    /**
     * 替换状态栏背景颜色
     *
     * @param statusBarColor 颜色
     */
    public void setStatusBarColor(int statusBarColor) {
        // Uses tintManager, so this is valid only after onCreate has run.
        tintManager.setTintColor(statusBarColor);
    }

    public void setStatusBarTextColorBlack(boolean isBlack) {
        Class<? extends Window> clazz = getWindow().getClass();
        try {
            int darkModeFlag;
            // The window class, its field and setExtraFlags are all looked up by reflection; any
            // missing piece or failed invoke ends in the catch, so the call quietly does nothing.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Passing the flag as both arguments sets dark text; passing 0 with the flag clears
            // just that flag.
            if (isBlack) {
                extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);//黑色字体
            } else {
                extraFlagField.invoke(getWindow(), 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            // 非MIUI系统时忽略
        }

    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Only share callbacks show a toast; any other action is ignored silently.
        if (i == Platform.ACTION_SHARE) {
            ToastUtils.toast(mActivity, "取消分享");
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The result map is ignored; only the share action gives feedback.
        if (i == Platform.ACTION_SHARE) {
            ToastUtils.toast(mActivity, "分享成功");
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The throwable is neither logged nor shown; for shares the user sees only a generic
        // failure toast.
        if (i == Platform.ACTION_SHARE) {
            ToastUtils.toast(mActivity, "分享失败");
        }
    }

}
