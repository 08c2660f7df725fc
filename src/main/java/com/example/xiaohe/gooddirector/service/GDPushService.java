package com.example.xiaohe.gooddirector.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's user service, handed to PushManager.initialize as a class.
 */
public class GDPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
