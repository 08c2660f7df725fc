// Stand-in for ShareSDK's Platform: one sharing / sign-in platform (Wechat, QQ, ...). Since the
// real platforms are outside services, share() answers onComplete(ACTION_SHARE) as a platform
// would after a share, and showUser() signs in with an account kept on this device: an id
// generated once per platform and stored in SharedPreferences, which getDb() then reports.
// isValid() is true from showUser() until removeAccount(). Listener answers come on the main
// thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    static final String ACCOUNT_NAME = "本机用户";
    private static final String PREFS = "sharesdk_standin";

    private final Context context;
    private final String name;
    private final PlatformDb db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
        this.db = new PlatformDb(this);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The stand-in has no client app to hand over to, so the setting changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    public boolean isValid() {
        return prefs().getBoolean(name + ".valid", false);
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Answers onComplete(this, ACTION_SHARE, ...) through the listener. */
    public void share(ShareParams params) {
        answer(ACTION_SHARE, new HashMap<String, Object>());
    }

    /**
     * Signs in with the device's account for this platform and answers onComplete(this,
     * ACTION_USER_INFOR, user info). The account argument is not used.
     */
    public void showUser(String account) {
        prefs().edit().putBoolean(name + ".valid", true).apply();
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", accountId());
        res.put("nickname", ACCOUNT_NAME);
        res.put("icon", "");
        answer(ACTION_USER_INFOR, res);
    }

    /** Signs out; the device's account id is kept for the next sign-in. */
    public void removeAccount() {
        prefs().edit().putBoolean(name + ".valid", false).apply();
    }

    String accountId() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString(name + ".id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(name + ".id", id).apply();
        }
        return id;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void answer(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    /** What to share; each platform's ShareParams extends this. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imagePath;
        private String imageUrl;
        private String musicUrl;
        private String site;
        private String siteUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
