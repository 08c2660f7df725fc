/*
 * Base for fragment-hosting activities, giving subclasses shared setup, navigation, broadcast,
 * keyboard, status-bar and share-feedback helpers. onCreate builds the preference service,
 * input-method manager and enabled status-bar tint, sets translucent status from API 19, and
 * registers with the application's crash handler. Subclasses must call super.onCreate before any
 * helper that reads those fields. The navigation helpers send explicit intents whose payload goes
 * under "data", the share callbacks toast on share results, and logout toasts and then defers to
 * Config.gotoLogout.
 */
package com.example.xiaohe.gooddirector.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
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
 * Fragment基础类
 */
public class BaseFragmentActivity extends FragmentActivity implements PlatformActionListener, CrashHandler.OnAppCrashLisener, LogoutListener {
    protected InputMethodManager imm;
    /**
     * Same object as this, set at construction so inner listeners and subclasses can pass the
     * activity as a Context.
     */
    protected BaseFragmentActivity baseContext;
    protected SharedPreferenceService preferenceService;
    protected SystemBarTintManager tintManager;
    private CrashHandler crashHandler;

    public BaseFragmentActivity() {
        baseContext = this;
    }

    /**
     * 发送Action
     *
     * @param action
     */
    protected void sendAction(String action) {
        // Broadcast with the action only, no extras.
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    /**
     * 发送Action 带有一个参数
     *
     * @param action
     * @param key
     * @param value
     */
    protected void sendAction(String action, String key, int value) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Receivers read the value with getIntExtra(key, default).
        intent.putExtra(key, value);
        sendBroadcast(intent);
    }

    /**
     * 跳转Activity
     *
     * @param c
     * @param isFinish
     */
    protected void skip(Class<?> c, boolean isFinish) {
        Intent intent = new Intent(baseContext, c);
        // Starting first and then finishing removes this screen from the back stack when isFinish
        // is true.
        startActivity(intent);
        if (isFinish) {
            baseContext.finish();
        }
    }

    /**
     * 跳转Activity 并携带数据
     *
     * @param c
     * @param bundle
     * @param isFinish
     */
    protected void skip(Class<?> c, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(baseContext, c);
        if (bundle != null) {
            // A null bundle simply omits "data", so the receiver's getBundleExtra("data") yields
            // null.
            intent.putExtra("data", bundle);
        }
        startActivity(intent);
        if (isFinish) {
            baseContext.finish();
        }
    }

    protected void skipForResult(Class<?> c, int requestCode) {
        Intent intent = new Intent(baseContext, c);
        // The result returns to onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
    }

    protected void skipForResult(Class<?> c, Bundle bundle, int requestCode) {
        Intent intent = new Intent(baseContext, c);
        if (bundle != null) {
            intent.putExtra("data", bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转Activity 并携带数据
     *
     * @param c
     * @param list
     * @param isFinish
     */
    protected void skip(Class<?> c, ArrayList<?> list, boolean isFinish) {
        Intent intent = new Intent(baseContext, c);
        if (list != null) {
            // The ArrayList goes in as a Serializable extra under "data", the same key the Bundle
            // overloads use.
            intent.putExtra("data", list);
        }
        startActivity(intent);
        if (isFinish) {
            baseContext.finish();
        }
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
     * 隐藏软键盘
     *
     * @param binder
     */
    protected void hideSoftInput(IBinder binder) {
        // Depends on imm from onCreate; HIDE_NOT_ALWAYS keeps a keyboard the user opened
        // explicitly.
        imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void showIsPlaying(ImageView iv_playing) {
        // When playing, the animated background is set and started; otherwise the view is only
        // hidden, and no animation is stopped.
        if (GlobalValue.ins(this).getRadioIsPlay()) {
            iv_playing.setVisibility(View.VISIBLE);
            iv_playing.setBackgroundResource(R.drawable.list_playing);
            AnimationDrawable anim = (AnimationDrawable) iv_playing.getBackground();
            anim.start();
        } else {
            iv_playing.setVisibility(View.GONE);
        }
        iv_playing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap opens TingTingActivity and keeps this screen open.
                skip(TingTingActivity.class, false);
            }
        });
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit, and AND with its complement clears it while
            // other flags stay as they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed attributes take effect only once they are written back to the window.
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceService = new SharedPreferenceService(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);

        // The flag needs API 19, hence this gate alongside @TargetApi(19).
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);//设置状态栏透明
        }
        // Requires GdApplication as the application class; registering routes crash notices to
        // onAppCrash, which is empty here.
        crashHandler = ((GdApplication) this.getApplication()).handleCrash();
        crashHandler.setOnAppCrashLisener(this);
    }

    @Override
    public void logout() {
        ToastUtils.toastCenter(this, "账号密码过期，或已在其他地方登陆，请重新登陆！");
        // The centered toast comes first, then the activity is passed to Config.gotoLogout.
        Config.gotoLogout(baseContext);
    }

    /**
     * 替换状态栏背景颜色
     *
     * @param statusBarColor 颜色
     */
    public void setStatusBarColor(int statusBarColor) {
        // Valid only after onCreate has created tintManager.
        tintManager.setTintColor(statusBarColor);
    }

    /**
     * 设置状态栏背景资源
     *
     * @param statusBarResource 资源
     */
    public void setStatusBarResource(int statusBarResource) {
        // Same tint bar as setStatusBarColor, filled from a resource id instead of a colour value.
        tintManager.setTintResource(statusBarResource);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Toasts only for share actions; other actions pass without feedback.
        if (i == Platform.ACTION_SHARE) {
            ToastUtils.toast(baseContext, "取消分享");
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (i == Platform.ACTION_SHARE) {
            // The result map is unused; only ACTION_SHARE gives a toast.
            ToastUtils.toast(baseContext, "分享成功");
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (i == Platform.ACTION_SHARE) {
            // The throwable is dropped, so share failures show only a generic toast.
            ToastUtils.toast(baseContext, "分享失败");
        }
    }

    /**
     * 全局捕获程序异常的接口回调
     */
    @Override
    public void onAppCrash() {

    }

    public void setStatusBarTextColorBlack(boolean isBlack) {
        Class<? extends Window> clazz = getWindow().getClass();
        try {
            int darkModeFlag;
            // Reflective lookup of a vendor window class and field; if either is absent, or
            // setExtraFlags is missing or fails, the catch makes this a no-op.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag passed as both arguments sets dark text, while 0 with the flag clears it.
            if (isBlack) {
                extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);//黑色字体
            } else {
                extraFlagField.invoke(getWindow(), 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            // 非MIUI系统时忽略
        }

    }
}
