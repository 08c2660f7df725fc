package com.example.xiaohe.gooddirector.util.httpUtils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.u;

import java.util.concurrent.TimeUnit;

public class BaseTaskManager
{

    private static BaseTaskManager mInstance;

    private Handler mDelivery;

    /**
     * One shared client and one main-thread handler are used by every BaseTask.
     */
    private u mOkHttpClient = new u();

    public BaseTaskManager()
    {
        // Each of these three settings is given 300000 ms, which is five minutes.
        mOkHttpClient.a(300000L, TimeUnit.MILLISECONDS);
        mOkHttpClient.c(300000L, TimeUnit.MILLISECONDS);
        mOkHttpClient.b(300000L, TimeUnit.MILLISECONDS);
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Created lazily on first use. Later calls return the same instance.
     */
    public static BaseTaskManager getInstance()
    {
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

    public u getOkHttpClient()
    {
        return mOkHttpClient;
    }
}
