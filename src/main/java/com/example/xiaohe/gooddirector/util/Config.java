/*
 * Static holder for screen metrics, SharedPreferences names and keys, activity request and result
 * codes, and assorted UI and system helpers. initBaseData fills the width, height, density and
 * inset fields once per process, and other code reads these public statics directly.
 * initGlobalData writes the user into the user_info preference file, and clearDatas wipes that
 * file. The goto methods move between the login and main screens, turning push off on both login
 * and logout. The remaining methods are standalone helpers: clipboard copy, dp-to-px conversion,
 * APK install intent, a /proc/net/dev byte counter, version lookups and visibility toggles for
 * empty or failed list states.
 */
package com.example.xiaohe.gooddirector.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.xiaohe.gooddirector.activity.LoginActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.service.SharedPreferenceService;
import com.igexin.sdk.PushManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 配置
 */
public class Config {
    /**
     * 屏幕宽度，像素值
     */
    public static int width = 0;
    /**
     * 屏幕高度，像素值
     */
    public static int height = 0;
    /**
     * 像素密度
     */
    public static int density = 1;
    /**
     * 是否已经初始化过一次基础屏幕数据值
     */
    public static boolean isInitConfig = false;
    /**
     * 视觉可 视范围顶部高度，这个包含有透明区域的高度
     */
    public static int topHeight = 0;
    /**
     * 底部高度,透明区域的高度
     */
    public static int bottomHeight = 0;
    /**
     * Preference file names passed to SharedPreferenceService for saving and clearing.
     */
    public static class SpName {
        public static final String DEFAULT = "xh_good_director";
        public static final String USER_INFO = "user_info";
        public static final String AUDIO_PRAISE = "audio_praise";//点过赞的音频
        public static final String MUSIC = "music";//音乐资源
        public static final String MUSIC_PAGE = "music_page";//音乐分页
    }
    /**
     * Keys within the preference files. initGlobalData writes USER_ID and TOKEN_VALUE into the
     * USER_INFO file.
     */
    public static class SpKeyDefalut {
        public static final String USER_ID = "user_id";
        public static final String USER_TYPE_ID = "user_type_id";
        public static final String TOKEN_VALUE = "token_value";
        public static final String APP_VERSION = "app_version";
        public static final String CLIENT_ID = "client_id";
        public static final String GPRS_PLAY = "gprs_play";
        public static final String SHOW_WELCOMEGUIDE_VERSION="show_welcomeguide_version";
        public static final String NEW_SYSTEM_MSG="new_system_msg";
    }

    /**
     * 返回值
     */
    public static class result{
        public static final Integer FROM_CITIES=1;
        public static final Integer FROM_MODIFY_PHONE=1;
        /**紧接上面，这个需要随着进度改**/
        public static final Integer FROM_INTRODUCE = 2;
        public static final Integer FROM_VERIFY_PWD = 3;
        public static final Integer FROM_BIND_EMAIL = 4;
        public static final Integer FROM_SELECT_JOB = 5;
        public static final Integer FROM_INPUT = 6;
        public static final Integer FROM_SCHOOL_COUNT = 7;
        public static final Integer FROM_WXPAY = 8;//微信支付宝支付完成
        public static final Integer FROM_BUY_LESSON = 9;//从购买课程返回
        public static final Integer FROM_BUY_VIP = 10;//从开通VIP返回
        public static final Integer FROM_BUY_ACTIVITY = 11;//从付款活动返回
    }

    /**
     * 请求的返回码
     */
    public static class request{
        public static final Integer TO_CITIES=1;
        public static final Integer TO_MODIFY_PHONE=1;
        public static final Integer IMAGE_TAKE_CUT = 2;
        public static final Integer IMAGE_SELECT_CUT = 3;
        public static final Integer IMAGE_CUT = 4;
        public static final Integer TO_INTRODUCE = 5;
        public static final Integer TO_VERIFY_PWD = 6;
        public static final Integer TO_BIND_EMAIL = 7;
        public static final Integer TO_SELECT_JOB = 8;
        public static final Integer TO_INPUT = 9;
        public static final Integer TO_SCHOOL_COUNT = 10;
        public static final Integer TO_BUY_LESSON = 11;
        public static final Integer TO_BUY_VIP = 12;
        public static final Integer TO_PAYFOR_VIP = 13;
        public static final Integer TO_PAYFOR_ACTIVITY = 13;
    }


    /**
     * app退出时需要清除数据
     *
     * @param activity
     */
    public static void clearDatas(Context activity) {

        // Wipes the user info and audio praise files. The music files stay until clearMusicList is
        // called.
        SharedPreferenceService spService = new SharedPreferenceService(activity);
        spService.clear(SpName.USER_INFO);
        spService.clear(SpName.AUDIO_PRAISE);
    }

    public static void clearMusicList(Context context){
        SharedPreferenceService spService = new SharedPreferenceService(context);
        spService.clear(SpName.MUSIC);
        spService.clear(SpName.MUSIC_PAGE);
    }

    public static void copyText(Activity activity, String title, String message) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The title is the clip label, and the message is the copied text.
        cmb.setPrimaryClip(ClipData.newPlainText(title, message));
        ToastUtils.toast(activity, "已复制到剪切板");
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5. Negative results
        // truncate toward zero instead.
        return (int) (dipValue * scale + 0.5f);

    }
    public static void doInstall(Context context, String filepath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file Uri with the package-archive MIME type is what routes the intent to the
        // installer.
        intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 读取网络流量数据
     *
     * @return
     */
    public static int getNetSpeedBytes() {
        // Each interface line in this file has its name, a colon, then counters whose first value
        // is received bytes.
        String fileDir = "/proc/net/dev";
        int totalSpeed = 0;
        try {
            FileReader fr = new FileReader(fileDir);
            BufferedReader br = new BufferedReader(fr, 500);
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Only mobile (rmnet), ethernet and wifi interface lines are counted. Other
                // interfaces, such as loopback, are skipped.
                if (line.startsWith("rmnet") || line.startsWith("eth") || line.startsWith("wlan")) {
                    // Runs of spaces produce empty strings after the split. Those fail to parse
                    // and are skipped, and the break stops at the first number, the received
                    // bytes. For example, "wlan0: 12345 67 0" splits into "", "12345", ... and
                    // adds 12345.
                    String[] netData = line.split(":")[1].split(" ");
                    //只需要接收的数据
                    for (int i = 0; i < netData.length; i++) {
                        try {
                            // Past 2 GB the int total wraps; callers take differences, which stay right.
                            long data = Long.parseLong(netData[i]);
                            totalSpeed += data;
                            break;
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // The reader is closed only on the normal path. An IOException returns -1 without
            // closing it.
            br.close();
            return totalSpeed;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * 获取设备的型号  如:3233、X9S、M353
     *
     * @param
     * @return
     */
    public static String getPhoneVersion() {
        return Build.MODEL;
    }

    public static String getVersion(Activity activity) {
        // The version stays an empty string if the package lookup throws.
        String version = "";
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 页面跳转
     *
     * @param activity
     */
    public static void gotoLogin(Activity activity) {
        // Unlike gotoLogout, this keeps the stored user data and the back stack; it only turns off
        // push and finishes the current activity.
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        PushManager.getInstance().turnOffPush(activity);
        activity.finish();
    }
    /**
     * 页面跳转
     *
     * @param activity
     */
    public static void gotoLogout(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK plus CLEAR_TASK removes every activity in the task, so back cannot return to
        // logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clearDatas(activity);
        PushManager.getInstance().turnOffPush(activity);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 页面跳转
     *
     * @param activity
     */
    public static void gotoMain(Activity activity, String type) {
        Intent intent = new Intent(activity, MainActivity.class);
        // The extra is added only for a non-null, non-empty type, so MainActivity sees no
        // fromIntentType otherwise.
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("fromIntentType", type);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 初始化一次基础数据
     *
     * @param activity
     */
    public static void initBaseData(Activity activity) {
        // The static flag makes this run once per process. Later calls, from any activity or after
        // rotation, keep the first readings.
        if (!isInitConfig) {
            isInitConfig = true;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            LogUtil.i("屏幕分辨率为:" + dm.widthPixels + " * " + dm.heightPixels + ",density:" + dm.density + ",scaledDensity:" + dm.scaledDensity + ",dpi:" + dm.densityDpi);
            width = dm.widthPixels;
            height = dm.heightPixels;
            // The cast drops the fraction, so a density of 1.5 becomes 1 and 2.75 becomes 2.
            density = (int) dm.density;
            Rect outRect = new Rect();
            // The visible frame excludes system bars. topHeight is its top edge, and bottomHeight
            // is what lies below it; for example, height 1920 with bottom 1800 gives 120.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            topHeight = outRect.top;
            bottomHeight = height - outRect.bottom;
        }
    }
    /**
     * 有关用户数据放在本地SharePreference和GlobalData中
     * @param context
     * @param user
     */
    public static void initGlobalData(Context context,User user){
        // The in-memory values are set first. Only the user id and token value, not the token key,
        // are persisted to USER_INFO.
        GlobalValue.ins(context).setUser(user);
        GlobalValue.ins(context).setToken_key(user.getToken_key());
        GlobalValue.ins(context).setToken_val(user.getToken_val());
        SharedPreferenceService spService = new SharedPreferenceService(context);
        spService.saveStringMessage(Config.SpName.USER_INFO, Config.SpKeyDefalut.USER_ID, user.getUserId());
        spService.saveStringMessage(Config.SpName.USER_INFO, Config.SpKeyDefalut.TOKEN_VALUE, user.getToken_val());

    }


    /**
     * @param isShow
     */
    public static void setNetFailView(boolean isShow, LinearLayout ll_net_faile, SwipeRefreshLayout srl_refresh_layout, RecyclerView mRecyclerView) {
        // Views change only when the failure layout's current state is the opposite. A layout that
        // is INVISIBLE matches neither branch and nothing changes.
        if (isShow) {
            if (ll_net_faile.getVisibility() == View.GONE) {
                ll_net_faile.setVisibility(View.VISIBLE);
                srl_refresh_layout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            if (ll_net_faile.getVisibility() == View.VISIBLE) {
                ll_net_faile.setVisibility(View.GONE);
                srl_refresh_layout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * @param isShow
     */
    public static void setNoDataView(boolean isShow, LinearLayout ll_no_data, SwipeRefreshLayout srl_refresh_layout, RecyclerView mRecyclerView) {
        // Same toggling rule as setNetFailView, applied to the no-data layout.
        if (isShow) {
            if (ll_no_data.getVisibility() == View.GONE) {
                ll_no_data.setVisibility(View.VISIBLE);
                srl_refresh_layout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            if (ll_no_data.getVisibility() == View.VISIBLE) {
                ll_no_data.setVisibility(View.GONE);
                srl_refresh_layout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 搜索的时候实时监听editText的内容是否为空，如果为空clearText按钮需要隐藏，否则显示
     * @param editText
     * @param clearText
     */
    public static void showClearBtn(EditText editText, ImageView clearText) {
        // Empty text hides the clear button with GONE, so it takes no space.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            clearText.setVisibility(View.VISIBLE);
        } else {
            clearText.setVisibility(View.GONE);
        }
    }
}
