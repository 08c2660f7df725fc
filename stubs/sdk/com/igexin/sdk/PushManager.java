// Stand-in for Getui's PushManager. Once initialize and registerPushIntentService have both been
// called, the device's client id (generated once and kept in SharedPreferences) goes to the
// registered GTIntentService's onReceiveClientId. turnOnPush / turnOffPush switch message delivery
// (on at start). sendMessage(Context, byte[]) is where a test plays the push server: while push is
// on, the payload reaches the service's onReceiveMessageData.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_standin";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final PushManager INSTANCE = new PushManager();

    private Context appContext;
    private boolean initialized;
    private Class<? extends GTIntentService> intentService;
    private boolean pushOn = true;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The push service class is remembered only; this stand-in has no push connection to run. */
    public synchronized void initialize(Context context, Class<? extends Service> userServiceClass) {
        appContext = context.getApplicationContext();
        initialized = true;
        if (intentService != null) {
            deliverClientId();
        }
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        intentService = serviceClass;
        if (initialized) {
            deliverClientId();
        }
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    /** Accepted and dropped: there is no push server to report to. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return true;
    }

    /**
     * Test hook playing the push server: starts the registered GTIntentService with the payload,
     * which it hands to onReceiveMessageData with a fresh task id and message id. Returns false,
     * delivering nothing, while push is off or before registerPushIntentService.
     */
    public synchronized boolean sendMessage(Context context, byte[] payload) {
        if (!pushOn || intentService == null) {
            return false;
        }
        Intent intent = new Intent(context, intentService);
        intent.putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_MESSAGE);
        intent.putExtra(GTIntentService.EXTRA_TASK_ID, UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        context.startService(intent);
        return true;
    }

    private void deliverClientId() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        Intent intent = new Intent(appContext, intentService);
        intent.putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        appContext.startService(intent);
    }
}
