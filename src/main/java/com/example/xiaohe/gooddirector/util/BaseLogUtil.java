package com.example.xiaohe.gooddirector.util;

import android.util.Log;

import com.example.xiaohe.gooddirector.BuildConfig;

/**
 * Request/response log of the http layer; silent unless BuildConfig.DEBUG. The text is logged
 * as it is, not used as a format.
 */
public class BaseLogUtil {
    private static final String TAG = "GoodDirector.Http";

    public static void i(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
