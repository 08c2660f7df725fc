/*
 * Lazily creates one process-wide holder for an OkHttpClient and a Handler bound to the main
 * looper, which BaseTask uses to post callbacks. The client has 300 000 ms (five-minute) connect,
 * write and read timeouts.
 */
package com.example.xiaohe.gooddirector.util.httpUtils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class BaseTaskManager
{

    private static volatile BaseTaskManager mInstance;

    private Handler mDelivery;

    private OkHttpClient mOkHttpClient = new OkHttpClient();

    public BaseTaskManager()
    {
        mOkHttpClient.setConnectTimeout(300000L, TimeUnit.MILLISECONDS);
        mOkHttpClient.setWriteTimeout(300000L, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(300000L, TimeUnit.MILLISECONDS);
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static BaseTaskManager getInstance()
    {
        // Double-checked locking: the volatile field lets the first check skip the lock once the
        // instance exists, and the second check inside the lock stops two threads from each
        // creating one.
        if (mInstance == null)
        {
            synchronized (BaseTaskManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new BaseTaskManager();
                }
            }
        }
        return mInstance;
    }

    public Handler getDelivery()
    {
        return mDelivery;
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }
}
