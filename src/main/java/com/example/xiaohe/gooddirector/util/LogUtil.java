package com.example.xiaohe.gooddirector.util;

import android.util.Log;

import com.example.xiaohe.gooddirector.BuildConfig;

/**
 * App debug log; silent unless BuildConfig.DEBUG.
 */
public class LogUtil {
    private static final String TAG = "GoodDirector";

    public static void i(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
