package com.example.xiaohe.gooddirector;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher does, under Robolectric, and prints the screen it settles on.
 * Run with {@code mvn -q test -Dtest=AppLauncher}; {@code -Dlaunch.activity=<class>} opens that screen instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        System.out.println("[launch] backend stand-in at " + AppHost.server().url());
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            intent = main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        AppHost host = new AppHost();
        host.open(intent);
        // Let the app work until no new screen has opened for 5 s of its clock.
        final long[] quietSince = {System.currentTimeMillis()};
        final Object[] last = {host.current};
        host.runUntil(() -> {
            if (host.current != last[0]) { last[0] = host.current; quietSince[0] = System.currentTimeMillis(); }
            return System.currentTimeMillis() - quietSince[0] > 5000;
        }, 60000);
        String screen = host.current.getClass().getSimpleName();
        System.out.println("[launch] screen " + host.current.getClass().getName());
        for (String text : host.texts()) System.out.println("  " + text);
        System.out.println("[launch] screenshot " + host.screenshot("launch-" + screen));
    }
}
