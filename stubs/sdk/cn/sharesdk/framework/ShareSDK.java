// Stand-in for ShareSDK's ShareSDK entry point: initSDK keeps the application context and
// getPlatform hands out one Platform per name. Sharing and sign-in are outside services, so the
// platforms are local stand-ins (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static Context appContext;
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void stopSDK(Context context) {
    }

    /** Nothing to clear: the stand-in keeps no web cookies. */
    public static void removeCookieOnAuthorize(boolean remove) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(appContext, name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
