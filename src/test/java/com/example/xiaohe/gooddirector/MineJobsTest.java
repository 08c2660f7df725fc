/*
 * Drives the profile, settings, feedback, group and avatar screens end to end under Robolectric,
 * signing in through AppHost and checking each change both in the BackendServer tables and in the
 * User stored on the device. Each test opens a screen with open, moves through it with the host's
 * click, type and tap helpers, and waits through runUntil, because the app's server calls finish
 * later than the click that starts them. System screens such as camera, gallery, crop and dialer
 * are never shown: asked takes the intent the app started, and the test answers it on the current
 * activity. The nested Gallery provider answers MediaStore queries for the in-app picker from a
 * static file list that openPicker fills before each picker test.
 */
package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.example.xiaohe.gooddirector.activity.*;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Rule built by AppHost and applied around every test in this class.
     */
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    /**
     * Both storage permissions are granted or refused together, by permissions() in the camera
     * flow and by openPicker before the in-app picker.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * External storage root of the test device; pictures, downloads and saved QR codes are written
     * or looked for under it.
     */
    private final File sd = Environment.getExternalStorageDirectory();
    /**
     * Assigned again in setUp, so each test starts from a new server and host.
     */
    private BackendServer server;
    private AppHost host;

    @Before
    public void setUp() {
        // The server is the one the app talks to, so tests read and edit its tables directly and
        // the app sees those edits on its next request.
        server = AppHost.server();
        host = new AppHost();
        // A new process: FileProvider would otherwise keep the storage root of an earlier test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Every account used here signs in with the same password; the returned activity is whatever
     * the host reports for the new intent.
     */
    private Activity open(Class<?> cls, String phone) throws Exception {
        host.signIn(phone, "abc12345");
        return host.open(new Intent(app, cls));
    }

    /**
     * Reads one column of the members row whose id matches; throws NullPointerException when find
     * returns null for a missing row, as the tokens check in logOut shows it can.
     */
    private Object member(String id, String field) {
        return server.find("members", "id", id).get(field);
    }

    /**
     * Same as member, but the member_infos table is keyed by member_id rather than by id.
     */
    private Object info(String memberId, String field) {
        return server.find("member_infos", "member_id", memberId).get(field);
    }

    /**
     * The device copy of the signed-in user, read fresh on each call so it reflects saves made
     * since the last read.
     */
    private User localUser() {
        return new UserServiceImpl(app).findAllUser();
    }

    /**
     * Only the most recently shown popup is reachable, so call this after the click that opens the
     * popup you need.
     */
    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private void waitFor(Class<?> cls) throws Exception {
        // Polls through the host with 10000 as the time limit; the three wait helpers differ only
        // in the condition they test.
        host.runUntil(() -> cls.isInstance(host.current), 10000);
    }

    private void waitShown(String text) throws Exception {
        host.runUntil(() -> host.texts().contains(text), 10000);
    }

    private void waitToast(String text) throws Exception {
        host.runUntil(() -> text.equals(host.toast()), 10000);
    }

    /** The latest activity the app asked the system for (camera, gallery, crop, dialer), taken before the host sees it. */
    private Intent asked() {
        // Both queues are popped so an entry cannot linger for a later call; the returned intent
        // comes from the for-result queue, which is what receiveResult answers, and a missing
        // entry throws NullPointerException.
        shadowOf(app).getNextStartedActivity();
        return shadowOf(app).getNextStartedActivityForResult().intent;
    }

    private void answer(Intent asked) {
        // No result data is sent: the camera and crop steps hand their output back only through
        // the file named in EXTRA_OUTPUT, which the test writes before calling this.
        shadowOf(host.current).receiveResult(asked, Activity.RESULT_OK, null);
    }

    /**
     * Writes a real 64 by 64 JPEG at quality 90 so decoders accept it, creating missing parent
     * folders and replacing any file already at that path.
     */
    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private void permissions(int requestCode, int result, String... permissions) {
        // Result 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED; on grant the shadow is
        // updated first so later permission checks agree with the callback. Every entry gets the
        // same result, so permissions(1, -1, STORAGE) delivers {-1, -1}. The tests pass code 1
        // with storage and 0 with the camera.
        if (result == 0) shadowOf(app).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, result);
        host.current.onRequestPermissionsResult(requestCode, permissions, results);
    }

    private void input(int row, String text) throws Exception {
        // Opens the text editor from a profile row, saves the text and waits only for the return
        // to UserInfoActivity, so it also returns when the server refuses the value.
        host.click(row);
        waitFor(InputActivity.class);
        host.type(R.id.et_input, text);
        host.click(R.id.tv_save);
        waitFor(UserInfoActivity.class);
    }

    private void choose(int row, String shown, String... path) throws Exception {
        // Walks a picker one level at a time: each item is tapped only once a screen other than
        // UserInfoActivity shows it. For the city row the path 广东省, 广州市, 天河区 crosses three levels,
        // and the profile then shows the joined text given as shown.
        host.click(row);
        for (String item : path) {
            host.runUntil(() -> !(host.current instanceof UserInfoActivity) && host.texts().contains(item), 10000);
            host.tap(item);
        }
        waitFor(UserInfoActivity.class);
        waitShown(shown);
    }

    @Test
    public void minePageShowsUserAndOpensEachRow() throws Exception {
        open(MainActivity.class, "13800138001");
        host.click(R.id.rl_me);
        assertTrue(host.texts().containsAll(List.of("李园长", "未开通")));
        // rows and screens are paired by index; the advert image and the VIP row both lead to
        // MyVipActivity.
        int[] rows = {R.id.rl_head, R.id.ll_collections, R.id.ll_already_buy, R.id.ll_already_enroll, R.id.ll_my_vip,
                R.id.iv_advertising, R.id.ll_feed_back, R.id.ll_join_group, R.id.ll_setting};
        Class<?>[] screens = {UserInfoActivity.class, MyCollectionActivity.class, AlreadyBuyActivity.class, AlreadyEnrollActivity.class,
                MyVipActivity.class, MyVipActivity.class, FeedBackActivity.class, JoinGroupActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            host.click(rows[i]);
            waitFor(screens[i]);
            // Each screen is finished and MainActivity awaited before the next click, so every row
            // is tried from the Mine page.
            host.current.finish();
            waitFor(MainActivity.class);
        }
        // The advert banner stays visible through all the round trips and hides only when its own
        // close button is pressed.
        assertEquals(View.VISIBLE, host.view(R.id.rl_advert).getVisibility());
        host.click(R.id.iv_close_advert);
        assertEquals(View.GONE, host.view(R.id.rl_advert).getVisibility());
    }

    @Test
    public void avatarFromGalleryAndCameraIsCroppedAndUploaded() throws Exception {
        open(UserInfoActivity.class, "13800138001");
        host.click(R.id.iv_head);
        // Gallery branch: the picker intent is answered with a content Uri, and the app then asks
        // for the system cropper.
        AppHost.find(popup(), "从相册选择").performClick();
        Intent gallery = asked();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(host.current).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = asked();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropper is never run, so the test writes the picture to the output path the crop
        // intent names.
        writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        answer(crop);
        waitToast("修改成功");
        String first = (String) member("1001", "avatar");
        // The server stores the upload as member id, an underscore, digits and .jpg, and the
        // device keeps the same path.
        assertTrue(first.matches(".*files/avatar/1001_\\d+\\.jpg"));
        assertEquals(first, localUser().getAvatar());

        host.click(R.id.iv_head);
        // Camera branch: the storage result (code 1) and then the camera result (code 0) must both
        // arrive before the capture intent is started.
        AppHost.find(popup(), "拍照").performClick();
        permissions(1, 0, STORAGE);
        permissions(0, 0, Manifest.permission.CAMERA);
        Intent camera = asked();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the photo under DCIM/Camera using the capture Uri's last path segment as
        // the file name; the crop request then carries that same Uri.
        writePicture(new File(sd, "DCIM/Camera/" + photo.getLastPathSegment()));
        answer(camera);
        crop = asked();
        assertEquals(photo, crop.getData());
        writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        answer(crop);
        // The second upload is seen once the device avatar differs from the first one, and the
        // server must then hold the same path.
        host.runUntil(() -> !first.equals(localUser().getAvatar()), 10000);
        assertEquals(member("1001", "avatar"), localUser().getAvatar());
    }

    @Test
    public void profileFieldsAreSavedOnServerAndOnDevice() throws Exception {
        open(MainActivity.class, "13800138001");
        host.click(R.id.rl_me);
        host.click(R.id.rl_head);
        waitFor(UserInfoActivity.class);
        input(R.id.ll_modify_nick, "王园长");
        waitShown("王园长");
        host.click(R.id.ll_sex);
        // Sex is picked in a popup and takes effect only after the confirm item in the same popup
        // is tapped.
        host.tapIn(popup(), "男");
        host.tapIn(popup(), "完成");
        waitShown("男");
        choose(R.id.ll_jobs, "执行园长", "执行园长");
        choose(R.id.ll_city, "广东省,广州市,天河区", "广东省", "广州市", "天河区");
        input(R.id.ll_school_name, "星星幼儿园");
        waitShown("星星幼儿园");
        choose(R.id.ll_school_count, "3-10所", "3-10所");
        choose(R.id.ll_stu_count, "501-1000人", "501-1000人");

        // The server keeps codes rather than labels: sex as "1", the job as its dictionary id, the
        // region as three level ids, and the school and student counts as the option codes "2" and
        // "3".
        assertEquals(List.of("王园长", "1"), List.of(member("1001", "nickname"), member("1001", "sex")));
        assertEquals(List.of("job02", "440000", "440100", "440106", "星星幼儿园", "2", "3"), List.of(info("1001", "dictionaries_id"),
                info("1001", "province_id"), info("1001", "city_id"), info("1001", "district_id"), info("1001", "campus_name"),
                info("1001", "count_school"), info("1001", "count_student")));
        User user = localUser();
        // The device copy holds both the ids and the display names for the job and the district.
        assertEquals(List.of("王园长", "1", "job02", "执行园长", "440106", "天河区", "星星幼儿园", "2", "3"),
                List.of(user.getNickname(), user.getSex(), user.getDictionaries_id(), user.getDuty_name(), user.getDistrict_id(),
                        user.getDistrict_name(), user.getCampus_name(), user.getCount_school(), user.getCount_student()));
        // After going back, the Mine page and a reopened profile must show the new values without
        // signing in again.
        host.back();
        waitFor(MainActivity.class);
        assertEquals("王园长", host.text(R.id.tv_name));
        host.click(R.id.rl_head);
        waitFor(UserInfoActivity.class);
        assertTrue(host.texts().contains("执行园长"));
    }

    @Test
    public void changeBoundPhoneAfterCheckingPassword() throws Exception {
        open(SettingActivity.class, "13800138001");
        // The bound phone is masked to its first three and last four digits: 13800138001 becomes
        // 138****8001.
        assertEquals("138****8001", host.text(R.id.tv_phone));
        host.click(R.id.ll_phone);
        waitFor(VerifyPwdActivity.class);
        host.type(R.id.et_pwd, "abc12345");
        host.click(R.id.tv_next);
        waitFor(ModifyPhoneActivity.class);
        host.type(R.id.et_phone, "13911110000");
        host.click(R.id.tv_get_code);
        waitToast("验证码已发送");
        // The code is read from the last SMS the server recorded for the new number.
        host.type(R.id.et_code, server.lastSmsCode("13911110000"));
        host.click(R.id.tv_complete);
        waitFor(SettingActivity.class);
        assertEquals("修改成功", host.toast());
        assertEquals("139****0000", host.text(R.id.tv_phone));
        assertEquals("13911110000", member("1001", "phone"));
        assertEquals("13911110000", localUser().getPhone());
        // The password screen must already show the new number, and a code can be requested for
        // it.
        host.click(R.id.ll_pwd);
        waitFor(ModifyPwdActivity.class);
        assertEquals("139****0000", host.text(R.id.tv_bound_phone));
        host.click(R.id.tv_get_code);
        waitToast("验证码已发送");
    }

    @Test
    public void changePasswordWithSmsCode() throws Exception {
        open(SettingActivity.class, "13800138001");
        host.click(R.id.ll_pwd);
        waitFor(ModifyPwdActivity.class);
        assertEquals("138****8001", host.text(R.id.tv_bound_phone));
        host.click(R.id.tv_get_code);
        waitToast("验证码已发送");
        host.type(R.id.et_code, server.lastSmsCode("13800138001"));
        host.type(R.id.et_pwd, "newpass88");
        host.click(R.id.tv_complete);
        waitFor(SettingActivity.class);
        assertEquals("修改成功", host.toast());
        // The server stores the password exactly as typed.
        assertEquals("newpass88", member("1001", "password"));
    }

    @Test
    public void setEmail() throws Exception {
        // Member 1003 starts with no email, so the screen shows the unset label.
        open(SettingActivity.class, "13800138003");
        assertEquals("未设置", host.text(R.id.tv_email));
        host.click(R.id.ll_email);
        waitFor(BindEmailActivity.class);
        host.type(R.id.et_email, "zhang@example.com");
        host.click(R.id.tv_ensure);
        waitFor(SettingActivity.class);
        assertEquals("修改成功", host.toast());
        assertEquals("zhang@example.com", host.text(R.id.tv_email));
        assertEquals("zhang@example.com", member("1003", "email"));
        assertEquals("zhang@example.com", localUser().getEmail());
        host.click(R.id.ll_email);
        waitFor(BindEmailActivity.class);
        // Reopening the bind screen shows the saved email already filled in.
        assertEquals("zhang@example.com", host.text(R.id.et_email));
    }

    @Test
    public void bindWeChat() throws Exception {
        open(SettingActivity.class, "13800138001");
        host.click(R.id.tv_bindWX);
        // The dialog must be confirmed before binding starts; afterwards the switch is on and the
        // openid the server stored, which is not empty, equals the one on the device.
        host.tapIn(AppHost.dialog(), "打开");
        waitToast("绑定成功");
        assertTrue(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
        assertEquals("（本机用户）", host.text(R.id.tv_weixin));
        String openid = (String) info("1001", "weixin_openid");
        assertFalse(openid.isEmpty());
        assertEquals(openid, localUser().getWeixin_openid());
    }

    @Test
    public void unbindWeChat() throws Exception {
        // Member 1003 starts bound, so the switch is checked when the screen opens.
        open(SettingActivity.class, "13800138003");
        assertTrue(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
        host.click(R.id.tv_bindWX);
        host.tapIn(popup(), "解除绑定");
        waitToast("解绑成功");
        assertFalse(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
        // Unbinding leaves an empty string, not null, on both the server and the device.
        assertEquals("", info("1003", "weixin_openid"));
        assertEquals("", localUser().getWeixin_openid());
    }

    @Test
    public void clearCache() throws Exception {
        open(SettingActivity.class, "13800138001");
        // An empty cache reads "0K" and clearing it only raises a toast.
        assertEquals("0K", host.text(R.id.tv_cache_count));
        host.click(R.id.ll_clear_cache);
        assertEquals("暂无可清理数据", host.toast());
        host.back();
        // 4096 bytes in the app cache; the size is read when the screen opens, so it is reopened.
        // 4096 / 1024 shows as "4.00K", with two decimals.
        new FileOutputStream(new File(app.getCacheDir(), "page.html")).write(new byte[4096]);
        host.open(new Intent(app, SettingActivity.class));
        assertEquals("4.00K", host.text(R.id.tv_cache_count));
        host.click(R.id.ll_clear_cache);
        assertEquals("清除成功", host.toast());
        assertEquals("0K", host.text(R.id.tv_cache_count));
        // Clearing removes the file and resets the label, and a second press finds nothing to
        // clear.
        assertFalse(new File(app.getCacheDir(), "page.html").exists());
        host.click(R.id.ll_clear_cache);
        assertEquals("暂无可清理数据", host.toast());
    }

    @Test
    public void currentVersionOffersTheUpdateAndTheAgreement() throws Exception {
        open(SettingActivity.class, "13800138001");
        // The marker appears only once the version check has returned a newer release.
        host.runUntil(() -> host.view(R.id.tv_new).getVisibility() == View.VISIBLE, 10000);
        host.click(R.id.ll_cur_version);
        waitFor(CurrentVersionActivity.class);
        assertTrue(host.texts().containsAll(List.of("V2.0.1", "V2.1.0")));
        host.click(R.id.tv_agreement);
        waitFor(AgreeMentActivity.class);
        host.back();
        waitFor(CurrentVersionActivity.class);
        host.click(R.id.ll_new_version);
        assertTrue(AppHost.find(AppHost.dialog(), "优化音频播放") != null);
        host.tapIn(AppHost.dialog(), "立即更新");
        // A second confirmation dialog may or may not appear here, so it is answered only when
        // present.
        if (AppHost.find(AppHost.dialog(), "是") != null) host.tapIn(AppHost.dialog(), "是");
        File dir = new File(sd, ".good_director/files");
        // The download must leave exactly one .apk file in the app's folder on external storage.
        host.runUntil(() -> dir.list((d, name) -> name.endsWith(".apk")).length == 1, 10000);
    }

    @Test
    public void upToDateVersionOffersNoUpdate() throws Exception {
        // Without the release row with id 802 the check finds nothing newer; the fixed one-second
        // run lets the check finish before the marker is checked.
        server.table("releases").removeIf(r -> "802".equals(r.get("id")));
        open(SettingActivity.class, "13800138001");
        host.run(1000);
        assertEquals(View.GONE, host.view(R.id.tv_new).getVisibility());
        host.click(R.id.ll_cur_version);
        waitFor(CurrentVersionActivity.class);
        assertTrue(host.texts().containsAll(List.of("V2.0.1", "已是最新版本")));
        assertEquals(View.GONE, host.view(R.id.ll_new_version).getVisibility());
    }

    @Test
    public void aboutUsDialsAndCopiesTheWeChatId() throws Exception {
        open(SettingActivity.class, "13800138001");
        host.click(R.id.ll_about_us);
        waitFor(IntroduceActivity.class);
        host.view(R.id.tv_call).performClick();
        // The call button starts a dial intent with the service number rather than placing a call.
        Intent dial = asked();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345678900", dial.getDataString());
        host.click(R.id.tv_copy);
        assertEquals("已复制到剪切板", host.toast());
        assertEquals("example_kf", AppHost.clip());
        // Closing the introduction returns to the settings screen.
        host.tap("关闭");
        waitFor(SettingActivity.class);
    }

    @Test
    public void sendFeedback() throws Exception {
        open(FeedBackActivity.class, "13800138001");
        assertTrue(host.texts().contains("在线客服请添加微信号：service_account01"));
        // Saving with no text sends nothing to the server.
        host.click(R.id.tv_save);
        assertTrue(server.table("feedbacks").isEmpty());
        host.type(R.id.et_feed_back, "希望增加更多课程");
        host.click(R.id.tv_save);
        // A successful send finishes the screen and stores the content together with the app
        // version, 2.0.1, shown elsewhere as V2.0.1.
        host.runUntil(() -> host.current.isFinishing(), 10000);
        assertEquals("反馈成功", host.toast());
        Map<String, Object> sent = server.find("feedbacks", "member_id", "1001");
        assertEquals(List.of("希望增加更多课程", "2.0.1"), List.of(sent.get("content"), sent.get("app_version")));
    }

    @Test
    public void joinGroupSavesTheQrCodeAndCopiesTheId() throws Exception {
        open(JoinGroupActivity.class, "13800138001");
        // A long press on the QR code saves it as exactly one PNG under DCIM/Camera.
        host.view(R.id.iv_qr_code).performLongClick();
        assertEquals("保存成功", host.toast());
        assertEquals(1, new File(sd, "DCIM/Camera").list((d, name) -> name.endsWith(".png")).length);
        host.click(R.id.tv_copy);
        assertEquals("已复制到剪切板", host.toast());
        assertEquals("demo_wechat_01", AppHost.clip());
    }

    @Test
    public void logOut() throws Exception {
        Activity main = open(MainActivity.class, "13800138001");
        host.click(R.id.rl_me);
        host.click(R.id.ll_setting);
        waitFor(SettingActivity.class);
        host.click(R.id.tv_exit);
        // After confirming, the Main activity is finishing, local user preferences are empty, the
        // server marks login_status as "2" and the member's token row is gone.
        host.tapIn(AppHost.dialog(), "确定");
        waitFor(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(app.getSharedPreferences("user_info", 0).getAll().isEmpty());
        assertEquals("2", member("1001", "login_status"));
        assertNull(server.find("tokens", "member_id", "1001"));
    }

    /** The device's picture store as MediaStore answers it: one row per image file, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; tests fill the lists directly,
         * and every cursor handed out is kept so a test can check later that all were closed.
         */
        static final List<File> images = new ArrayList<>();
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = images.size() - 1; i >= 0; i--) {
                File f = images.get(i);
                if (args != null && !args[0].equals(f.getPath())) continue;
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String col = projection[c];
                    values[c] = col.equals("_data") ? f.getPath() : col.equals("_id") ? String.valueOf(i + 1)
                            : col.equals("_size") ? String.valueOf(f.length()) : "0";
                }
                cursor.addRow(values);
            }
            cursors.add(cursor);
            return cursor;
        }

        /**
         * The other provider operations do nothing: onCreate reports success, and getType, insert,
         * delete and update return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Opens the in-app picker from the second profile screen over a gallery of these files, once it shows them all. */
    private GridView openPicker(File... images) throws Exception {
        // The list is static and outlives a test, so it is reset on each call.
        Gallery.images.clear();
        Gallery.images.addAll(Arrays.asList(images));
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Granted up front so the picker loads without stopping to ask for storage.
        shadowOf(app).grantPermissions(STORAGE);
        open(UserInfooActivity.class, "13800138001");
        host.click(R.id.iv_head);
        host.tapIn(popup(), "从相册选择");
        waitFor(PickOnePicActivity.class);
        GridView grid = host.view(R.id.gv_add_album);
        // The grid is ready once it has one child per file.
        host.runUntil(() -> grid.getChildCount() == images.length, 10000);
        return grid;
    }

    @Test
    public void inAppPickerAndCropperReturnTheirResults() throws Exception {
        File picture = new File(sd, "DCIM/Camera/IMG_0001.jpg");
        writePicture(picture);
        GridView grid = openPicker(picture);
        // The first cell holds the newest file, which here is the only one.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(CropActivity.class);
        host.run(1000);
        View corner = host.view(R.id.iv_left_top);
        // Drags the top-left corner 10 pixels to the right.
        corner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        corner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 0, 0));
        ViewGroup.MarginLayoutParams box = (ViewGroup.MarginLayoutParams) host.view(R.id.relativeLayout2).getLayoutParams();
        int left = box.leftMargin;
        // Losing and regaining window focus must not reset the crop box the drag changed; its left
        // margin is compared before and after.
        host.current.onWindowFocusChanged(false);
        host.current.onWindowFocusChanged(true);
        host.run(1000);
        assertEquals(left, box.leftMargin);
        host.click(R.id.tv_finish);
        waitToast("修改成功");
        assertTrue(host.current instanceof UserInfooActivity);
        // Every cursor the picker opened on the provider must be closed by the time the avatar is
        // saved.
        assertTrue(Gallery.cursors.stream().allMatch(Cursor::isClosed));
        // A job change right after the avatar save must also reach the device, with the stored
        // district id checked alongside.
        host.click(R.id.ll_jobs);
        host.runUntil(() -> host.current instanceof SelectJobActivity && host.texts().contains("执行园长"), 10000);
        host.tap("执行园长");
        host.runUntil(() -> "job02".equals(localUser().getDictionaries_id()), 10000);
        assertEquals("510107", localUser().getDistrict_id());
        // After the crop, exactly one file sits in the app's temp folder on external storage.
        assertEquals(1, new File(sd, ".good_director/files/temp").list().length);
        assertTrue(((String) member("1001", "avatar")).matches(".*files/avatar/1001_\\d+\\.jpg"));
        assertEquals(member("1001", "avatar"), localUser().getAvatar());
    }

    @Test
    public void profileEditRefusalsAndPictureChecks() throws Exception {
        open(UserInfoActivity.class, "13800138001");
        input(R.id.ll_modify_nick, "张园长");
        // The nickname belongs to another account, so the refusal leaves both the shown and the
        // stored name unchanged.
        waitToast("昵称已被占用，请换一个试试吧~");
        assertEquals("李园长", host.text(R.id.tv_name));
        assertEquals("李园长", member("1001", "nickname"));
        host.click(R.id.ll_sex);
        host.tapIn(popup(), "女");
        host.tapIn(popup(), "完成");
        host.run(1000);
        // After the sex change the latest toast is still the nickname refusal, so that change
        // raises no toast of its own.
        assertEquals("昵称已被占用，请换一个试试吧~", host.toast());

        // With external storage reported as removed, the camera choice stops at a toast without
        // asking for permissions.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        host.click(R.id.iv_head);
        host.tapIn(popup(), "拍照");
        assertEquals("请确认已经插入SD卡", host.toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.click(R.id.iv_head);
        host.tapIn(popup(), "拍照");
        // Refusing storage ends the flow with its own toast; granting storage but refusing the
        // camera gives the camera toast.
        permissions(1, -1, STORAGE);
        assertEquals("程序暂未获得读取内存权限，请手动开启", host.toast());
        permissions(1, 0, STORAGE);
        permissions(0, -1, Manifest.permission.CAMERA);
        assertEquals("请手动开启摄像头权限", host.toast());
    }

    @Test
    public void changePhoneRefusals() throws Exception {
        open(SettingActivity.class, "13800138001");
        host.click(R.id.ll_phone);
        waitFor(VerifyPwdActivity.class);
        // An empty password does not leave the verify screen.
        host.click(R.id.tv_next);
        assertTrue(host.current instanceof VerifyPwdActivity);
        host.type(R.id.et_pwd, "wrong1234");
        host.click(R.id.tv_next);
        host.runUntil(() -> "密码错误".equals(host.text(R.id.tv_error)), 10000);
        host.type(R.id.et_pwd, "abc12345");
        host.click(R.id.tv_next);
        waitFor(ModifyPhoneActivity.class);
        // A malformed number is refused on the device at once, without waiting for the server.
        host.type(R.id.et_phone, "12345");
        host.click(R.id.tv_get_code);
        assertEquals("手机号不正确", host.text(R.id.tv_error));
        // A number already registered still receives a code; the wrong code is refused first, and
        // the right one then fails because the number is taken, leaving the old phone on the
        // server.
        host.type(R.id.et_phone, "13800138003");
        host.click(R.id.tv_get_code);
        waitToast("验证码已发送");
        host.type(R.id.et_code, "000000");
        host.click(R.id.tv_complete);
        host.runUntil(() -> "验证码错误".equals(host.text(R.id.tv_error)), 10000);
        host.type(R.id.et_code, server.lastSmsCode("13800138003"));
        host.click(R.id.tv_complete);
        host.runUntil(() -> "该手机号已注册".equals(host.text(R.id.tv_error)), 10000);
        assertEquals("13800138001", member("1001", "phone"));
    }

    @Test
    public void changePasswordAndEmailRefusals() throws Exception {
        open(SettingActivity.class, "13800138001");
        host.click(R.id.ll_pwd);
        waitFor(ModifyPwdActivity.class);
        host.click(R.id.tv_get_code);
        waitToast("验证码已发送");
        host.type(R.id.et_code, "000000");
        host.type(R.id.et_pwd, "newpass88");
        host.click(R.id.tv_complete);
        // A wrong SMS code is refused by the server and shown in the error line.
        host.runUntil(() -> "验证码错误".equals(host.text(R.id.tv_error)), 10000);
        host.type(R.id.et_code, server.lastSmsCode("13800138001"));
        // A password that breaks the rule is refused at once, without waiting, and the stored
        // password stays the same.
        host.type(R.id.et_pwd, "new_pass");
        host.click(R.id.tv_complete);
        assertEquals("密码不符合规则，请重新设置！", host.text(R.id.tv_error));
        assertEquals("abc12345", member("1001", "password"));
        host.back();
        waitFor(SettingActivity.class);

        host.click(R.id.ll_email);
        waitFor(BindEmailActivity.class);
        // Pressing confirm on an unchanged email only raises a toast; an address without @ is
        // refused, and the server keeps the earlier email.
        host.click(R.id.tv_ensure);
        assertEquals("未做任何修改", host.toast());
        host.type(R.id.et_email, "lifang.example.com");
        host.click(R.id.tv_ensure);
        assertEquals("邮箱格式有误，请重新填写", host.toast());
        assertEquals("lifang@example.com", member("1001", "email"));
    }

    @Test
    public void weChatBindAndUnbindFailures() throws Exception {
        // The bind flow reads the WeChat id from this preferences file; the test stores an id that
        // the server refuses for member 1001, as the later toast shows.
        app.getSharedPreferences("sharesdk_standin", 0).edit().putString("Wechat.id", "wx-openid-1003").commit();
        open(SettingActivity.class, "13800138001");
        host.click(R.id.tv_bindWX);
        // Cancelling the dialog leaves the switch off.
        host.tapIn(AppHost.dialog(), "取消");
        assertFalse(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
        host.click(R.id.tv_bindWX);
        host.tapIn(AppHost.dialog(), "打开");
        waitToast("绑定失败！\n该微信已绑定其他账号");
        assertFalse(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
        assertEquals("", info("1001", "weixin_openid"));

        open(SettingActivity.class, "13800138003");
        // The server's openid is cleared after the screen loaded as bound, so the unbind request
        // fails and the switch stays checked.
        server.find("member_infos", "member_id", "1003").put("weixin_openid", "");
        host.click(R.id.tv_bindWX);
        host.tapIn(popup(), "解除绑定");
        waitToast("解绑失败，请重试");
        assertTrue(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
    }

    @Test
    public void minePageOfAUserWithoutAvatarTakesAChangedNickname() throws Exception {
        host.signIn("13800138003", "abc12345");
        User user = localUser();
        // The avatar is removed only in the device copy, before the Mine page first opens.
        user.setAvatar(null);
        new UserServiceImpl(app).updateUser(user);
        host.open(new Intent(app, MainActivity.class));
        host.click(R.id.rl_me);
        host.click(R.id.rl_head);
        waitFor(UserInfoActivity.class);
        input(R.id.ll_modify_nick, "王园长");
        waitShown("王园长");
        host.back();
        waitFor(MainActivity.class);
        assertEquals("王园长", host.text(R.id.tv_name));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // decodes files as a device does
    public void inAppPickerLoadsThePicturesAfterOneThatCannotBeRead() throws Exception {
        File picture = new File(sd, "DCIM/Camera/IMG_0001.jpg");
        writePicture(picture);
        File broken = new File(sd, "DCIM/Camera/IMG_0002.jpg");
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not a picture".getBytes());
        out.close();
        // Files come back newest first, so cell 0 is the unreadable file and cell 1 the good
        // picture, which must still get its image.
        GridView grid = openPicker(picture, broken);
        host.runUntil(() -> host.<android.widget.ImageView>view(grid.getChildAt(1), R.id.iv_picture).getDrawable() != null, 10000);
    }
}
