package com.example.xiaohe.gooddirector;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.example.xiaohe.gooddirector.handler.CrashHandler;
import com.example.xiaohe.gooddirector.util.GlobalValue;

/**
 * Sets up the crash handler, the sharing SDK and the global values once, when the application
 * process starts.
 */
public class GdApplication extends Application {

    /**
     * 开启用户异常处理工具类
     */
    public CrashHandler handleCrash() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        return crashHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is set up first, so it is already in place while the sharing SDK
        // starts.
        handleCrash();
        ShareSDK.initSDK(this);
        GlobalValue.ins(this);
    }
}
