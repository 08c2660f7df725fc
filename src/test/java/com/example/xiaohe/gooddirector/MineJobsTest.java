package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.activity.AgreeMentActivity;
import com.example.xiaohe.gooddirector.activity.AlreadyBuyActivity;
import com.example.xiaohe.gooddirector.activity.AlreadyEnrollActivity;
import com.example.xiaohe.gooddirector.activity.BindEmailActivity;
import com.example.xiaohe.gooddirector.activity.CitiesActivity;
import com.example.xiaohe.gooddirector.activity.CropActivity;
import com.example.xiaohe.gooddirector.activity.CurrentVersionActivity;
import com.example.xiaohe.gooddirector.activity.FeedBackActivity;
import com.example.xiaohe.gooddirector.activity.InputActivity;
import com.example.xiaohe.gooddirector.activity.IntroduceActivity;
import com.example.xiaohe.gooddirector.activity.JoinGroupActivity;
import com.example.xiaohe.gooddirector.activity.LoginActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.activity.ModifyPhoneActivity;
import com.example.xiaohe.gooddirector.activity.ModifyPwdActivity;
import com.example.xiaohe.gooddirector.activity.MyCollectionActivity;
import com.example.xiaohe.gooddirector.activity.MyVipActivity;
import com.example.xiaohe.gooddirector.activity.PickOnePicActivity;
import com.example.xiaohe.gooddirector.activity.SchoolCountActivity;
import com.example.xiaohe.gooddirector.activity.SelectJobActivity;
import com.example.xiaohe.gooddirector.activity.SettingActivity;
import com.example.xiaohe.gooddirector.activity.UserInfoActivity;
import com.example.xiaohe.gooddirector.activity.UserInfooActivity;
import com.example.xiaohe.gooddirector.activity.VerifyPwdActivity;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private AppHost host;

    @Before
    public void setUp() {
        server = AppHost.server();
        host = new AppHost();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        // A new process: FileProvider would otherwise keep the storage root of an earlier test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private Activity open(Class<?> cls, String phone) throws Exception {
        host.signIn(phone, "abc12345");
        return host.open(new Intent(app, cls));
    }

    private Map<String, Object> row(String table, String key, String value) {
        for (Map<String, Object> r : server.table(table)) if (value.equals(r.get(key))) return r;
        return null;
    }

    private User localUser() {
        return new UserServiceImpl(app).findAllUser();
    }

    private static View find(View view, String text) {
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

    private void tapIn(View root, String text) throws Exception {
        View found = find(root, text);
        while (!found.isClickable()) found = (View) found.getParent();
        host.tap(found);
    }

    private View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private void waitFor(Class<?> cls) throws Exception {
        host.runUntil(() -> cls.isInstance(host.current), 10000);
    }

    private void waitToast(String text) throws Exception {
        host.runUntil(() -> text.equals(host.toast()), 10000);
    }

    /** Taps a control that asks the system for an activity (camera, gallery, crop, dialer) and returns that request. */
    private Intent systemAsked(View control) {
        control.performClick();
        ShadowApplication shadow = shadowOf(app);
        shadow.getNextStartedActivity();
        return shadow.getNextStartedActivityForResult().intent;
    }

    private void answer(Intent asked, Intent data) throws Exception {
        shadowOf(host.current).receiveResult(asked, Activity.RESULT_OK, data);
    }

    private static void writePicture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private void grant(int requestCode, String... permissions) {
        shadowOf(app).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        host.current.onRequestPermissionsResult(requestCode, permissions, results);
    }

    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void minePageShowsUserAndOpensEachRow() throws Exception {
        open(MainActivity.class, "13800138001");
        host.click(R.id.rl_me);
        assertTrue(host.texts().containsAll(List.of("李园长", "未开通")));
        assertEquals(View.VISIBLE, host.view(R.id.rl_advert).getVisibility());
        int[] rows = {R.id.rl_head, R.id.ll_collections, R.id.ll_already_buy, R.id.ll_already_enroll, R.id.ll_my_vip,
                R.id.iv_advertising, R.id.ll_feed_back, R.id.ll_join_group, R.id.ll_setting};
        Class<?>[] screens = {UserInfoActivity.class, MyCollectionActivity.class, AlreadyBuyActivity.class, AlreadyEnrollActivity.class,
                MyVipActivity.class, MyVipActivity.class, FeedBackActivity.class, JoinGroupActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            host.click(rows[i]);
            waitFor(screens[i]);
            host.current.finish();
            waitFor(MainActivity.class);
        }
        host.click(R.id.iv_close_advert);
        assertEquals(View.GONE, host.view(R.id.rl_advert).getVisibility());
    }

    @Test
    public void avatarFromGalleryAndCameraIsCroppedAndUploaded() throws Exception {
        open(UserInfoActivity.class, "13800138001");
        host.click(R.id.iv_head);
        Intent gallery = systemAsked(find(popup(), "从相册选择"));
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        answer(gallery, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = lastAsked();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()), Color.RED);
        answer(crop, null);
        waitToast("修改成功");
        String first = (String) row("members", "id", "1001").get("avatar");
        assertTrue(first.matches(".*files/avatar/1001_\\d+\\.jpg"));
        assertEquals(first, localUser().getAvatar());

        host.click(R.id.iv_head);
        find(popup(), "拍照").performClick();
        grant(1, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.current.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent camera = lastAsked();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + photo.getLastPathSegment()), Color.BLUE);
        answer(camera, null);
        crop = lastAsked();
        assertEquals(photo, crop.getData());
        writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
        answer(crop, null);
        host.runUntil(() -> !first.equals(localUser().getAvatar()), 10000);
        assertEquals(row("members", "id", "1001").get("avatar"), localUser().getAvatar());
    }

    private Intent lastAsked() {
        ShadowApplication shadow = shadowOf(app);
        shadow.getNextStartedActivity();
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    @Test
    public void profileFieldsAreSavedOnServerAndOnDevice() throws Exception {
        open(MainActivity.class, "13800138001");
        host.click(R.id.rl_me);
        host.click(R.id.rl_head);
        waitFor(UserInfoActivity.class);
        host.click(R.id.ll_modify_nick);
        waitFor(InputActivity.class);
        host.type(R.id.et_input, "王园长");
        host.click(R.id.tv_save);
        waitToast("修改成功");
        host.click(R.id.ll_sex);
        tapIn(popup(), "男");
        tapIn(popup(), "完成");
        host.runUntil(() -> host.texts().contains("男"), 10000);
        host.click(R.id.ll_jobs);
        host.runUntil(() -> host.current instanceof SelectJobActivity && host.texts().contains("执行园长"), 10000);
        host.tap("执行园长");
        host.runUntil(() -> host.texts().contains("执行园长"), 10000);
        host.click(R.id.ll_city);
        host.runUntil(() -> host.current instanceof CitiesActivity && host.texts().contains("广东省"), 10000);
        host.tap("广东省");
        host.runUntil(() -> host.texts().contains("广州市"), 10000);
        host.tap("广州市");
        host.runUntil(() -> host.texts().contains("天河区"), 10000);
        host.tap("天河区");
        host.runUntil(() -> host.texts().contains("广东省,广州市,天河区"), 10000);
        host.click(R.id.ll_school_name);
        waitFor(InputActivity.class);
        host.type(R.id.et_input, "星星幼儿园");
        host.click(R.id.tv_save);
        host.runUntil(() -> host.texts().contains("星星幼儿园"), 10000);
        host.click(R.id.ll_school_count);
        waitFor(SchoolCountActivity.class);
        host.tap("3-10所");
        host.runUntil(() -> host.texts().contains("3-10所"), 10000);
        host.click(R.id.ll_stu_count);
        waitFor(SchoolCountActivity.class);
        host.tap("501-1000人");
        host.runUntil(() -> host.texts().contains("501-1000人"), 10000);

        Map<String, Object> member = row("members", "id", "1001");
        Map<String, Object> info = row("member_infos", "member_id", "1001");
        assertEquals(List.of("王园长", "1"), List.of(member.get("nickname"), member.get("sex")));
        assertEquals(List.of("job02", "440000", "440100", "440106", "星星幼儿园", "2", "3"),
                List.of(info.get("dictionaries_id"), info.get("province_id"), info.get("city_id"), info.get("district_id"),
                        info.get("campus_name"), info.get("count_school"), info.get("count_student")));
        User user = localUser();
        assertEquals(List.of("王园长", "1", "job02", "执行园长", "440106", "天河区", "星星幼儿园", "2", "3"),
                List.of(user.getNickname(), user.getSex(), user.getDictionaries_id(), user.getDuty_name(), user.getDistrict_id(),
                        user.getDistrict_name(), user.getCampus_name(), user.getCount_school(), user.getCount_student()));
        host.back();
        waitFor(MainActivity.class);
        assertEquals("王园长", host.<TextView>view(R.id.tv_name).getText().toString());
        host.click(R.id.rl_head);
        waitFor(UserInfoActivity.class);
        assertTrue(host.texts().contains("执行园长"));
    }

    @Test
    public void changeBoundPhoneAfterCheckingPassword() throws Exception {
        open(SettingActivity.class, "13800138001");
        assertEquals("138****8001", host.<TextView>view(R.id.tv_phone).getText().toString());
        host.click(R.id.ll_phone);
        waitFor(VerifyPwdActivity.class);
        host.type(R.id.et_pwd, "abc12345");
        host.click(R.id.tv_next);
        waitFor(ModifyPhoneActivity.class);
        host.type(R.id.et_phone, "13911110000");
        host.click(R.id.tv_get_code);
        host.runUntil(() -> server.lastSmsCode("13911110000") != null && "验证码已发送".equals(host.toast()), 10000);
        host.type(R.id.et_code, server.lastSmsCode("13911110000"));
        host.click(R.id.tv_complete);
        waitFor(SettingActivity.class);
        assertEquals("修改成功", host.toast());
        assertEquals("139****0000", host.<TextView>view(R.id.tv_phone).getText().toString());
        assertEquals("13911110000", row("members", "id", "1001").get("phone"));
    }

    @Test
    public void changePasswordWithSmsCode() throws Exception {
        open(SettingActivity.class, "13800138001");
        host.click(R.id.ll_pwd);
        waitFor(ModifyPwdActivity.class);
        assertEquals("138****8001", host.<TextView>view(R.id.tv_bound_phone).getText().toString());
        host.click(R.id.tv_get_code);
        waitToast("验证码已发送");
        host.type(R.id.et_code, server.lastSmsCode("13800138001"));
        host.type(R.id.et_pwd, "newpass88");
        host.click(R.id.tv_complete);
        waitFor(SettingActivity.class);
        assertEquals("修改成功", host.toast());
        assertEquals("newpass88", row("members", "id", "1001").get("password"));
    }

    @Test
    public void setEmail() throws Exception {
        open(SettingActivity.class, "13800138003");
        assertEquals("未设置", host.<TextView>view(R.id.tv_email).getText().toString());
        host.click(R.id.ll_email);
        waitFor(BindEmailActivity.class);
        host.type(R.id.et_email, "wang@example.com");
        host.click(R.id.tv_ensure);
        waitFor(SettingActivity.class);
        assertEquals("修改成功", host.toast());
        assertEquals("wang@example.com", host.<TextView>view(R.id.tv_email).getText().toString());
        assertEquals("wang@example.com", row("members", "id", "1003").get("email"));
        assertEquals("wang@example.com", localUser().getEmail());
    }

    @Test
    public void bindWeChat() throws Exception {
        open(SettingActivity.class, "13800138001");
        host.click(R.id.tv_bindWX);
        tapIn(dialog(), "打开");
        waitToast("绑定成功");
        assertTrue(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
        assertEquals("（本机用户）", host.<TextView>view(R.id.tv_weixin).getText().toString());
        String openid = (String) row("member_infos", "member_id", "1001").get("weixin_openid");
        assertFalse(openid.isEmpty());
        assertEquals(openid, localUser().getWeixin_openid());
    }

    @Test
    public void unbindWeChat() throws Exception {
        open(SettingActivity.class, "13800138003");
        assertTrue(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
        host.click(R.id.tv_bindWX);
        tapIn(popup(), "解除绑定");
        waitToast("解绑成功");
        assertFalse(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
        assertEquals("", row("member_infos", "member_id", "1003").get("weixin_openid"));
        assertEquals("", localUser().getWeixin_openid());
    }

    @Test
    public void clearCache() throws Exception {
        host.signIn("13800138001", "abc12345");
        new FileOutputStream(new File(app.getCacheDir(), "page.html")).write(new byte[4096]);
        host.open(new Intent(app, SettingActivity.class));
        assertEquals("4.00K", host.<TextView>view(R.id.tv_cache_count).getText().toString());
        host.click(R.id.ll_clear_cache);
        assertEquals("清除成功", host.toast());
        assertEquals("0k", host.<TextView>view(R.id.tv_cache_count).getText().toString());
        assertFalse(new File(app.getCacheDir(), "page.html").exists());
        host.click(R.id.ll_clear_cache);
        assertEquals("暂无可清理数据", host.toast());
    }

    @Test
    public void currentVersionOffersTheUpdateAndTheAgreement() throws Exception {
        open(SettingActivity.class, "13800138001");
        host.runUntil(() -> host.view(R.id.tv_new).getVisibility() == View.VISIBLE, 10000);
        host.click(R.id.ll_cur_version);
        waitFor(CurrentVersionActivity.class);
        assertTrue(host.texts().containsAll(List.of("V2.0.1", "V2.1.0")));
        host.click(R.id.tv_agreement);
        waitFor(AgreeMentActivity.class);
        host.back();
        waitFor(CurrentVersionActivity.class);
        host.click(R.id.ll_new_version);
        assertTrue(find(dialog(), "优化音频播放") != null);
        tapIn(dialog(), "立即更新");
        if (find(dialog(), "是") != null) tapIn(dialog(), "是");
        File dir = new File(Environment.getExternalStorageDirectory(), ".good_director/files");
        host.runUntil(() -> dir.list((d, name) -> name.endsWith(".apk")).length == 1, 10000);
    }

    @Test
    public void aboutUsDialsAndCopiesTheWeChatId() throws Exception {
        open(SettingActivity.class, "13800138001");
        host.click(R.id.ll_about_us);
        waitFor(IntroduceActivity.class);
        Intent dial = systemAsked(host.view(R.id.tv_call));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345678900", dial.getDataString());
        host.click(R.id.tv_copy);
        assertEquals("已复制到剪切板", host.toast());
        assertEquals("example_kf", clip());
        host.tap("关闭");
        waitFor(SettingActivity.class);
    }

    @Test
    public void sendFeedback() throws Exception {
        open(FeedBackActivity.class, "13800138001");
        assertTrue(host.texts().contains("在线客服请添加微信号：service_account01"));
        host.click(R.id.tv_save);
        assertTrue(server.table("feedbacks").isEmpty());
        host.type(R.id.et_feed_back, "希望增加更多课程");
        host.click(R.id.tv_save);
        host.runUntil(() -> host.current.isDestroyed() || !(host.current instanceof FeedBackActivity), 10000);
        assertEquals("反馈成功", host.toast());
        Map<String, Object> sent = row("feedbacks", "member_id", "1001");
        assertEquals("希望增加更多课程", sent.get("content"));
        assertEquals("2.0.1", sent.get("app_version"));
    }

    @Test
    public void joinGroupSavesTheQrCodeAndCopiesTheId() throws Exception {
        open(JoinGroupActivity.class, "13800138001");
        host.view(R.id.iv_qr_code).performLongClick();
        assertEquals("保存成功", host.toast());
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertEquals(1, camera.list((d, name) -> name.endsWith(".png")).length);
        host.click(R.id.tv_copy);
        assertEquals("已复制到剪切板", host.toast());
        assertEquals("demo_wechat_01", clip());
    }

    @Test
    public void logOut() throws Exception {
        Activity main = open(MainActivity.class, "13800138001");
        host.click(R.id.rl_me);
        host.click(R.id.ll_setting);
        waitFor(SettingActivity.class);
        host.click(R.id.tv_exit);
        tapIn(dialog(), "确定");
        waitFor(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(app.getSharedPreferences("user_info", 0).getAll().isEmpty());
        assertEquals("2", row("members", "id", "1001").get("login_status"));
        assertEquals(null, row("tokens", "member_id", "1001"));
    }

    /** The device's picture store, as MediaStore answers it: one row per image file. */
    public static class Gallery extends ContentProvider {
        static final List<File> images = new ArrayList<>();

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
            return cursor;
        }

        @Override
        public boolean onCreate() { return true; }
        @Override
        public String getType(Uri uri) { return null; }
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void inAppPickerAndCropperReturnTheirResults() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg");
        writePicture(picture, Color.GREEN);
        Gallery.images.clear();
        Gallery.images.add(picture);
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(UserInfooActivity.class, "13800138001");
        host.click(R.id.iv_head);
        tapIn(popup(), "从相册选择");
        waitFor(PickOnePicActivity.class);
        final GridView grid = host.view(R.id.gv_add_album);
        host.runUntil(() -> grid.getChildCount() == 1, 10000);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.settle();
        waitFor(CropActivity.class);
        host.run(1000);
        host.click(R.id.tv_finish);
        waitToast("修改成功");
        assertTrue(host.current instanceof UserInfooActivity);
        File temp = new File(Environment.getExternalStorageDirectory(), ".good_director/files/temp");
        assertEquals(1, temp.list().length);
        assertNotEquals("", row("members", "id", "1001").get("avatar"));
        assertEquals(row("members", "id", "1001").get("avatar"), localUser().getAvatar());
    }

    @Test
    public void profileEditRefusalsAndPictureChecks() throws Exception {
        open(UserInfoActivity.class, "13800138001");
        host.click(R.id.ll_modify_nick);
        waitFor(InputActivity.class);
        host.type(R.id.et_input, "张园长");
        host.click(R.id.tv_save);
        waitToast("昵称已被占用，请换一个试试吧~");
        assertEquals("李园长", host.<TextView>view(R.id.tv_name).getText().toString());
        assertEquals("李园长", row("members", "id", "1001").get("nickname"));
        host.click(R.id.ll_sex);
        tapIn(popup(), "女");
        tapIn(popup(), "完成");
        host.run(1000);
        assertEquals("昵称已被占用，请换一个试试吧~", host.toast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        host.click(R.id.iv_head);
        tapIn(popup(), "拍照");
        assertEquals("请确认已经插入SD卡", host.toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.click(R.id.iv_head);
        tapIn(popup(), "拍照");
        host.current.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("程序暂未获得读取内存权限，请手动开启", host.toast());
        grant(1, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.current.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("请手动开启摄像头权限", host.toast());
    }

    @Test
    public void changePhoneRefusals() throws Exception {
        open(SettingActivity.class, "13800138001");
        host.click(R.id.ll_phone);
        waitFor(VerifyPwdActivity.class);
        host.click(R.id.tv_next);
        assertTrue(host.current instanceof VerifyPwdActivity);
        host.type(R.id.et_pwd, "wrong1234");
        host.click(R.id.tv_next);
        host.runUntil(() -> "密码错误".equals(host.<TextView>view(R.id.tv_error).getText().toString()), 10000);
        host.type(R.id.et_pwd, "abc12345");
        host.click(R.id.tv_next);
        waitFor(ModifyPhoneActivity.class);
        host.type(R.id.et_phone, "12345");
        host.click(R.id.tv_get_code);
        assertEquals("手机号不正确", host.<TextView>view(R.id.tv_error).getText().toString());
        host.type(R.id.et_phone, "13800138003");
        host.click(R.id.tv_get_code);
        waitToast("验证码已发送");
        host.type(R.id.et_code, "000000");
        host.click(R.id.tv_complete);
        assertEquals("验证码错误", host.<TextView>view(R.id.tv_error).getText().toString());
        host.type(R.id.et_code, server.lastSmsCode("13800138003"));
        host.click(R.id.tv_complete);
        host.runUntil(() -> "该手机号已注册".equals(host.<TextView>view(R.id.tv_error).getText().toString()), 10000);
        assertEquals("13800138001", row("members", "id", "1001").get("phone"));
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
        assertEquals("验证码错误", host.<TextView>view(R.id.tv_error).getText().toString());
        host.type(R.id.et_code, server.lastSmsCode("13800138001"));
        host.type(R.id.et_pwd, "new_pass");
        host.click(R.id.tv_complete);
        assertEquals("密码不符合规则，请重新设置！", host.<TextView>view(R.id.tv_error).getText().toString());
        assertEquals("abc12345", row("members", "id", "1001").get("password"));
        host.back();
        waitFor(SettingActivity.class);

        host.click(R.id.ll_email);
        waitFor(BindEmailActivity.class);
        host.click(R.id.tv_ensure);
        assertEquals("未做任何修改", host.toast());
        host.type(R.id.et_email, "lifang.example.com");
        host.click(R.id.tv_ensure);
        assertEquals("邮箱格式有误，请重新填写", host.toast());
        assertEquals("lifang@example.com", row("members", "id", "1001").get("email"));
    }

    @Test
    public void weChatBindAndUnbindFailures() throws Exception {
        app.getSharedPreferences("sharesdk_standin", 0).edit().putString("Wechat.id", "wx-openid-1003").commit();
        open(SettingActivity.class, "13800138001");
        host.click(R.id.tv_bindWX);
        tapIn(dialog(), "取消");
        assertFalse(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
        host.click(R.id.tv_bindWX);
        tapIn(dialog(), "打开");
        waitToast("绑定失败！\n该微信已绑定其他账号");
        assertFalse(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
        assertEquals("", row("member_infos", "member_id", "1001").get("weixin_openid"));

        open(SettingActivity.class, "13800138003");
        row("member_infos", "member_id", "1003").put("weixin_openid", "");
        host.click(R.id.tv_bindWX);
        tapIn(popup(), "解除绑定");
        waitToast("解绑失败，请重试");
        assertTrue(host.<CompoundButton>view(R.id.sw_bindWX).isChecked());
    }

    @Test
    public void upToDateVersionOffersNoUpdate() throws Exception {
        server.table("releases").removeIf(r -> "802".equals(r.get("id")));
        open(SettingActivity.class, "13800138001");
        host.run(1000);
        assertEquals(View.GONE, host.view(R.id.tv_new).getVisibility());
        host.click(R.id.ll_cur_version);
        waitFor(CurrentVersionActivity.class);
        assertTrue(host.texts().containsAll(List.of("V2.0.1", "已是最新版本")));
        assertEquals(View.GONE, host.view(R.id.ll_new_version).getVisibility());
    }
}
