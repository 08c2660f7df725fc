/*
 * Checks that the package manager resolves this package's MAIN/LAUNCHER intent to StartActivity.
 * It then hands that same intent, pinned to the resolved class, to the host. With no sign-in
 * stored beforehand, the host is expected to end on LoginActivity within 30 seconds. The
 * answeredAtEnd rule wraps the test, as in the other test classes.
 */
package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.example.xiaohe.gooddirector.activity.LoginActivity;
import com.example.xiaohe.gooddirector.activity.StartActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    @Test
    public void launcherWithoutStoredLoginReachesLogin() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is read from the manifest through queryIntentActivities, not assumed, so a
        // change of launcher class in the manifest fails the assertion below.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(StartActivity.class.getName(), launcher);

        // The backend is started before the host is built, the same order every other test in this
        // document keeps.
        AppHost.server();
        final AppHost host = new AppHost();
        host.open(main.setClassName(RuntimeEnvironment.getApplication(), launcher));
        host.runUntil(() -> host.current instanceof LoginActivity, 30000);
    }
}
