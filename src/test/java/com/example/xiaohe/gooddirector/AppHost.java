package com.example.xiaohe.gooddirector;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.example.xiaohe.gooddirector.activity.CitiesActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.db.DBHelper;
import com.example.xiaohe.gooddirector.httpTask.LoginTask;
import com.example.xiaohe.gooddirector.model.LoginResult;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.service.SharedPreferenceService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTaskManager;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Interceptor;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part around the app under Robolectric: keeps the back stack, opens the
 * activities the app starts, gives window focus to the screen on top, hands results back to the
 * screen that asked for one, runs the paused main looper while the app's threads work, and reads
 * back what the screen shows.
 */
public final class AppHost {
    public Activity current;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private ActivityController<? extends Activity> focused;
    private static long mainOpenedAt;

    /**
     * A new process: the app's singletons start empty (Robolectric gives each test fresh storage
     * but keeps static fields), and the backend stand-in holds its seed data again. As on a phone,
     * external storage is mounted and has its camera folder.
     */
    public AppHost() {
        ReflectionHelpers.setStaticField(com.example.xiaohe.gooddirector.util.GlobalValue.class, "mIns", null);
        DBHelper db = ReflectionHelpers.getStaticField(DBHelper.class, "instance");
        if (db != null) ReflectionHelpers.<SQLiteDatabase>getField(db.getDbUtils(), "database").close();
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(cn.sharesdk.framework.ShareSDK.class, "platforms").clear();
        SharedPlatform.last.clear();
        Object push = com.igexin.sdk.PushManager.getInstance();
        ReflectionHelpers.setField(push, "appContext", null);
        ReflectionHelpers.setField(push, "initialized", false);
        ReflectionHelpers.setField(push, "intentService", null);
        ReflectionHelpers.setField(push, "pushOn", true);
        offline(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        // The clock starts again, so frames and animations must not wait for the last test's time.
        Choreographer frames = Choreographer.getInstance();
        ReflectionHelpers.setField(frames, "mLastFrameTimeNanos", 0L);
        ReflectionHelpers.setField(frames, "mFrameScheduled", false);
        ReflectionHelpers.<ThreadLocal<?>>getStaticField(AnimationUtils.class, "sAnimationState").remove();
    }

    /** The backend stand-in, started once on a free local port and holding its seed data again. */
    public static BackendServer server() {
        BackendServer server = BackendServer.start();
        server.reset();
        return server;
    }

    /**
     * Signs in through the app's own login task and user service, leaving the device as a finished
     * login does (stored user and token, guide already seen); a test then opens its screen.
     */
    public void signIn(String phone, String password) throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final boolean[] done = {false};
        LoginTask task = new LoginTask(app, null, null, phone, password);
        task.setCallback(new RequestCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                new UserServiceImpl(app).dealWith(result.result);
                done[0] = true;
            }
        });
        task.executeRequest();
        runUntil(() -> done[0], 10000);
        new SharedPreferenceService(app).saveIntMessage("xh_good_director", "show_welcomeguide_version", 2);
    }

    /** The device loses (or regains) its network: every call the app makes fails to connect. */
    public void offline(boolean down) {
        List<Interceptor> chain = BaseTaskManager.getInstance().getOkHttpClient().interceptors();
        chain.clear();
        if (down) {
            chain.add(c -> {
                throw new ConnectException("network is unreachable");
            });
        }
    }

    /** WeChat answering a payment: it starts the app's wxapi.WXPayEntryActivity with its result. */
    public void payAnswer(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        run(300);
    }

    /** The text of the latest toast, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the activity the intent names, as the system would, and makes it the current one. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws ClassNotFoundException {
        return open(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) if (!c.get().isDestroyed()) c.get().finish();
        }
        if (current != null && !current.isFinishing()) stack.get(stack.size() - 1).pause();
        if (cls == MainActivity.class) mainOpenedAt = System.currentTimeMillis();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        focus(controller);
        stack.add(controller);
        requestCodes.add(requestCode);
        current = controller.get();
        return current;
    }

    /** Runs the main looper (advancing its clock) until the condition holds, playing the system meanwhile. */
    public void runUntil(BooleanSupplier done, long timeoutMs) throws Exception {
        // The time-outs suit an idle machine; a busy one (2 cores, a parallel build) gets three times as long.
        long deadline = System.currentTimeMillis() + 3 * timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out after " + timeoutMs + " ms on " + current + " showing " + texts());
            Thread.sleep(10);
        }
    }

    /**
     * A test's rule: when the test ends, the app's requests still under way are answered within it,
     * so no answer reaches the next test.
     */
    public static TestRule answeredAtEnd() {
        return new ExternalResource() {
            @Override
            protected void after() {
                try {
                    awaitAnswers();
                    // The main screen reports the push id from a timer a second after it opens.
                    long wait = mainOpenedAt + 1500 - System.currentTimeMillis();
                    if (wait > 0) {
                        Thread.sleep(wait);
                        awaitAnswers();
                    }
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    private static void awaitAnswers() throws InterruptedException {
        // Answers arrive in real time; the app's clock stands still meanwhile.
        Dispatcher calls = BaseTaskManager.getInstance().getOkHttpClient().getDispatcher();
        long deadline = System.currentTimeMillis() + 30000;
        do {
            while (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0 && System.currentTimeMillis() < deadline);
    }

    /**
     * Scrolls the list with this id to the row until the text shows: a list laid out again (new
     * data, a screen come back to the front) loses a scroll made only once.
     */
    public void scrollUntil(int listId, int position, String text, long timeoutMs) throws Exception {
        runUntil(() -> {
            this.<RecyclerView>view(listId).scrollToPosition(position);
            return texts().contains(text);
        }, timeoutMs);
    }

    /** Runs the looper for the given time of the app's clock, then until the app's requests are answered. */
    public void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            Thread.sleep(5);
        }
        awaitAnswers();
        settle();
    }

    /** Opens what the app started and closes what it finished, handing results back. */
    @SuppressWarnings("unchecked")
    public void settle() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent service;
        while ((service = app.getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
                controller = Robolectric.buildService(cls, service).create();
                services.put(cls, controller);
            }
            controller.withIntent(service).startCommand(0, ++startId);
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = app.getNextStartedActivityForResult()) != null) {
            app.getNextStartedActivity();
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult s : started) {
            if (s.intent.getComponent() != null) open(s.intent, s.requestCode);
        }
        boolean topClosed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) continue;
            boolean top = i == stack.size() - 1;
            int requestCode = requestCodes.get(i);
            stack.get(i).pause().stop().destroy();
            stack.remove(i);
            requestCodes.remove(i);
            if (i > 0) {
                topClosed |= top;
                Activity below = stack.get(i - 1).get();
                if (requestCode >= 0 && !below.isFinishing()) {
                    shadowOf(below).receiveResult(new Intent(activity.getIntent()), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
            }
        }
        if (stack.isEmpty()) return;
        current = stack.get(stack.size() - 1).get();
        if (topClosed && !current.isFinishing()) stack.get(stack.size() - 1).resume();
        focus(stack.get(stack.size() - 1));
    }

    /**
     * Window focus as the system gives it: taken from the screen that had it, and given to the one
     * on top once its window is attached (a paused frame clock attaches it only at the next frame).
     */
    private void focus(ActivityController<? extends Activity> top) {
        if (focused == top) return;
        if (focused != null && !focused.get().isDestroyed()) focused.windowFocusChanged(false);
        focused = null;
        if (!top.get().isFinishing() && top.get().getWindow().getDecorView().getViewRootImpl() != null) {
            top.windowFocusChanged(true);
            focused = top;
        }
    }

    /** Presses the system back key on the current screen. */
    public void back() throws Exception {
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The view with this id on the current screen, or inside the given fragment's view. */
    public <V extends View> V view(int id) {
        return view(current.getWindow().getDecorView(), id);
    }

    public <V extends View> V view(View root, int id) {
        V view = root.findViewById(id);
        if (view == null) throw new AssertionError("no view " + root.getResources().getResourceEntryName(id) + " on " + current);
        return view;
    }

    /** Taps the view with this id on the current screen, as a finger would: a disabled view does nothing. */
    public void click(int id) throws Exception {
        tap(view(id));
    }

    public void tap(View view) throws Exception {
        if (view.isEnabled() && view.isClickable()) view.performClick();
        settle();
    }

    /** On the city screen just opened, picks 四川省, 成都市 and 武侯区, and waits for the screen that opened it. */
    public void pickWuhou(Class<? extends Activity> opener) throws Exception {
        runUntil(() -> current instanceof CitiesActivity && texts().contains("四川省"), 10000);
        tap("四川省");
        runUntil(() -> texts().contains("成都市"), 10000);
        tap("成都市");
        runUntil(() -> texts().contains("武侯区"), 10000);
        tap("武侯区");
        runUntil(() -> opener.isInstance(current), 5000);
    }

    /** Taps the first visible text that reads exactly so, or its nearest clickable parent. */
    public void tap(String text) throws Exception {
        if (find(current.getWindow().getDecorView(), text) == null) {
            // A screen that has just come to the front may still be laying out its rows.
            runUntil(() -> find(current.getWindow().getDecorView(), text) != null, 2000);
        }
        tapIn(current.getWindow().getDecorView(), text);
    }

    /** Taps the first visible text below root (a dialog's or a popup's view) that reads exactly so, or its nearest clickable parent. */
    public void tapIn(View root, String text) throws Exception {
        View found = find(root, text);
        while (!found.isClickable() && found.getParent() instanceof View) found = (View) found.getParent();
        tap(found);
    }

    /** The first visible text below view that reads exactly so, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the text field with this id on the current screen. */
    public void type(int id, String text) {
        this.<TextView>view(id).setText(text);
    }

    /** The texts of the visible TextViews on the current screen, in layout order. */
    public List<String> texts() {
        return current == null ? new ArrayList<>() : texts(current.getWindow().getDecorView());
    }

    /** The visible texts below root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The view of the latest dialog while it shows, or null. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** The text of the text view with this id in the latest dialog. */
    public static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The text on the clipboard. */
    public static String clip() {
        return RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Scrolls the list to its last row while offline: the failed next page must keep the rows
     * shown. Back online, scrolling there again asks for that page once more; returns once it came.
     */
    public void nextPageFailsThenLoads(RecyclerView list) throws Exception {
        int count = list.getAdapter().getItemCount();
        offline(true);
        list.scrollToPosition(count - 1);
        run(300);
        if (list.getVisibility() != View.VISIBLE) throw new AssertionError("a failed next page hid the list");
        offline(false);
        list.scrollToPosition(0);
        run(200);
        list.scrollToPosition(count - 1);
        runUntil(() -> list.getAdapter().getItemCount() > count, 5000);
    }

    /** One image of the page in this web view on the current screen fails, as the WebView reports it: the page must stay shown. */
    public void imageFails(int webViewId) {
        imageFails(current.getWindow().getDecorView(), webViewId);
    }

    /** One image of the page in this web view under root fails while the page itself loads: the page must stay shown. */
    public static void imageFails(View root, int webViewId) {
        WebView web = root.findViewById(webViewId);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(AppHost.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url + "/missing.png") : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, image, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "net::ERR_FILE_NOT_FOUND"; }
        });
        client.onPageFinished(web, url);
        if (web.getVisibility() != View.VISIBLE || root.findViewById(R.id.ll_net_fail).getVisibility() != View.GONE) {
            throw new AssertionError("a failed image hid the page " + url);
        }
    }

    /** The text of the text view with this id on the current screen. */
    public String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws the current screen into target/screenshots/NAME.png and returns the file. */
    public File screenshot(String name) throws Exception {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A field of what the app last handed the named share platform (a test class that reads it
     * runs with SharedPlatform as a shadow), or null if the platform was handed nothing.
     */
    public static <T> T shared(String platform, String field) {
        Platform.ShareParams params = SharedPlatform.last.get(platform);
        return params == null ? null : ReflectionHelpers.getField(params, field);
    }

    /** Records what reaches each share platform, then lets the platform answer as it does. */
    @Implements(Platform.class)
    public static class SharedPlatform {
        static final Map<String, Platform.ShareParams> last = new HashMap<>();
        @RealObject
        Platform real;

        @Implementation
        protected void share(Platform.ShareParams params) {
            last.put(ReflectionHelpers.getField(real, "name"), params);
            reflector(Sharing.class, real).share(params);
        }
    }

    @ForType(Platform.class)
    interface Sharing {
        @Direct
        void share(Platform.ShareParams params);
    }
}
