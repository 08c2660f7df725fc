/*
 * Drives the sign-in and profile screens end to end under Robolectric against the local
 * BackendServer: launch and session checks, phone, password and WeChat login, registration,
 * password reset, and the job, city, count and name pickers. Before each test, start reseeds the
 * server and builds a fresh AppHost. The answered rule drains requests still in flight when a test
 * ends, so no reply reaches the next test. Each test seeds or edits server rows, drives the
 * current screen through host, and advances the app's clock with run or runUntil. It then checks
 * toasts, texts, stored preferences and server rows.
 */
package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.xiaohe.gooddirector.activity.AgreeMentActivity;
import com.example.xiaohe.gooddirector.activity.CitiesActivity;
import com.example.xiaohe.gooddirector.activity.CompleteInfoActivity;
import com.example.xiaohe.gooddirector.activity.InputActivity;
import com.example.xiaohe.gooddirector.activity.LoginActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.activity.ResetPwdActivity;
import com.example.xiaohe.gooddirector.activity.SchoolCountActivity;
import com.example.xiaohe.gooddirector.activity.SelectJobActivity;
import com.example.xiaohe.gooddirector.activity.StartActivity;
import com.example.xiaohe.gooddirector.activity.WXBindMsgActivity;
import com.example.xiaohe.gooddirector.activity.WelcomePageActivity;
import com.example.xiaohe.gooddirector.activity.WriteAddressActivity;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.service.GDPushReceiver;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * ExternalResource runs after even when a test fails, so a failed test still has its pending
     * requests answered before the next one begins.
     */
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    private BackendServer server;
    private AppHost host;

    @Before
    public void start() {
        // server() reseeds the tables while the new AppHost clears the app's static singletons, so
        // rows and state changed by an earlier test do not carry over.
        server = AppHost.server();
        host = new AppHost();
    }

    @Test
    public void j01LaunchWithStoredLoginChecksVipAndOpensMainAfterThreeSeconds() throws Exception {
        host.signIn("13800138001", "abc12345");
        Map<String, Object> card = new HashMap<>();
        // Card fields as flat key, value pairs; the loop below steps by two, so i = 0 maps id to
        // 901 and i = 2 maps member_id to 1001.
        String[] values = {"id", "901", "member_id", "1001", "card_number", "GD0001", "card_password", "pw", "start_time",
                "2020-01-01 00:00:00", "end_time", "2099-01-01 00:00:00", "status", "1", "join_type", "1", "phone", "13800138001"};
        for (int i = 0; i < values.length; i += 2) card.put(values[i], values[i + 1]);
        server.table("cards").add(card);
        // Restarting after the card row exists makes the launch run as a fresh process that holds
        // only the stored login, so the card number checked below can only come from this launch.
        restart();
        host.open(new Intent(app(), StartActivity.class));
        // After 2.5 s of app clock the start screen must still show; the main screen may come only
        // later.
        host.run(2500);
        assertTrue(host.current instanceof StartActivity);
        host.runUntil(() -> host.current instanceof MainActivity, 10000);
        // The launch stores the app version and user type that the server answers with; the
        // expected values come from the seed data.
        assertEquals("v201", prefs("xh_good_director").getString("app_version", ""));
        assertEquals("ut01", prefs("xh_good_director").getString("user_type_id", ""));
        assertEquals("GD0001", new UserServiceImpl(app()).findAllUser().getCard_number());
    }

    @Test
    public void j02FirstRunGuideShowsFourPagesWithDotsThenMain() throws Exception {
        host.signIn("13800138001", "abc12345");
        // signIn marks the guide as seen with version 2; setting 0 makes the launch show the
        // guide, which records 2 again.
        prefs("xh_good_director").edit().putInt("show_welcomeguide_version", 0).commit();
        host.open(new Intent(app(), StartActivity.class));
        host.runUntil(() -> host.current instanceof WelcomePageActivity, 10000);
        assertEquals(2, prefs("xh_good_director").getInt("show_welcomeguide_version", 0));
        LinearLayout dots = host.view(R.id.ll_dots);
        ViewPager pager = host.view(R.id.vp_welcome);
        // One dot per guide page, four in all.
        assertEquals(4, dots.getChildCount());
        pager.setCurrentItem(1);
        host.run(300);
        // Paging moves the selected indicator: page 1's dot now uses the selected drawable and
        // page 0's dot the unselected one.
        assertEquals(R.mipmap.indicator_selected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.indicator_unselected, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // The enter button stays hidden before the last page.
        assertFalse(host.texts().contains("立即体验"));
        pager.setCurrentItem(3);
        host.run(300);
        // On page 3, the last one, the dots hide; tap(String) only finds visible text, so the
        // button must show now.
        assertEquals(View.GONE, dots.getVisibility());
        host.tap("立即体验");
        host.runUntil(() -> host.current instanceof MainActivity, 10000);
    }

    @Test
    public void j03RejectedSessionSendsUserBackToLogin() throws Exception {
        host.signIn("13800138001", "abc12345");
        // Overwriting the server's token for member 1001 makes the device's stored token stale, as
        // when the account logs in on another phone.
        server.find("tokens", "member_id", "1001").put("token_val", "signed-in-on-another-phone");
        host.open(new Intent(app(), StartActivity.class));
        host.runUntil(() -> host.current instanceof LoginActivity, 20000);
        assertEquals("账号密码过期，或已在其他地方登陆，请重新登陆！", host.toast());
        assertEquals("", prefs("user_info").getString("token_value", ""));
    }

    @Test
    public void j04LoginWithPhoneAndPassword() throws Exception {
        login("13800138001", "abc12345");
        // A fresh login has not seen the guide yet, so it lands on the welcome pages.
        host.runUntil(() -> host.current instanceof WelcomePageActivity, 10000);
        assertEquals("1001", prefs("user_info").getString("user_id", ""));
        // The stored token must equal the one the server issued in its tokens table.
        assertEquals(server.find("tokens", "member_id", "1001").get("token_val"), prefs("user_info").getString("token_value", ""));
        assertEquals("13800138001", new UserServiceImpl(app()).findAllUser().getPhone());
    }

    @Test
    public void loginChecksPhoneAndShowsTheServerAnswer() throws Exception {
        host.open(new Intent(app(), LoginActivity.class));
        View form = form(R.id.fm_login);
        TextView label = host.view(form, R.id.tv_error_remind);
        // Ten digits, one short of a phone number.
        host.<TextView>view(form, R.id.et_phone).setText("1380013800");
        // Login stays unclickable until the password is filled in too; tap skips views that are
        // not clickable.
        assertFalse(host.view(form, R.id.tv_login).isClickable());
        host.<TextView>view(form, R.id.et_pwd).setText("wrongpass1");
        host.tap(host.view(form, R.id.tv_login));
        // The ten-digit number is refused on the device, so the label is set without waiting for
        // the server.
        assertEquals("手机号不正确", label.getText().toString());
        host.<TextView>view(form, R.id.et_phone).setText("13800138001");
        // Editing the phone hides the label as INVISIBLE, which keeps its space, not as GONE.
        assertEquals(View.INVISIBLE, label.getVisibility());
        host.tap(host.view(form, R.id.tv_login));
        // Now the request goes out; the label shows again once the server's answer arrives.
        host.runUntil(() -> label.getVisibility() == View.VISIBLE, 10000);
        assertEquals("手机号或密码错误", label.getText().toString());
    }

    @Test
    public void j05WeChatLoginOfABoundAccount() throws Exception {
        // Presets the openid that the WeChat login will report; the seed data binds it to member
        // 1003, the user this test expects.
        prefs("sharesdk_standin").edit().putString("Wechat.id", "wx-openid-1003").commit();
        host.open(new Intent(app(), LoginActivity.class));
        host.tap(host.view(form(R.id.fm_login), R.id.iv_we_chat));
        host.runUntil(() -> host.current instanceof WelcomePageActivity, 10000);
        assertEquals("1003", prefs("user_info").getString("user_id", ""));
        assertEquals(server.find("tokens", "member_id", "1003").get("token_val"), prefs("user_info").getString("token_value", ""));
        // After the login, the WeChat platform's authorization is no longer valid.
        assertFalse(ShareSDK.getPlatform(Wechat.NAME).isValid());
    }

    @Test
    public void j06NewWeChatUserBindsAPhoneWithAnSmsCode() throws Exception {
        // Without a preset openid, the WeChat login finds no bound account and opens the bind
        // screen.
        host.open(new Intent(app(), LoginActivity.class));
        // Kept so the test can check later that binding finishes the login screen.
        Activity login = host.current;
        host.tap(host.view(form(R.id.fm_login), R.id.iv_we_chat));
        host.runUntil(() -> host.current instanceof WXBindMsgActivity, 10000);
        assertEquals("本机用户", host.text(R.id.tv_name));
        host.type(R.id.et_phone, "13911113333");
        host.click(R.id.tv_get_code);
        host.runUntil(() -> "验证码已发送".equals(host.toast()), 10000);
        // One more second of app clock lets the resend countdown tick, so the code button shows
        // seconds.
        host.run(1000);
        assertTrue(host.text(R.id.tv_get_code).endsWith("秒"));
        host.type(R.id.et_code, server.lastSmsCode("13911113333"));
        host.click(R.id.tv_complete);
        host.runUntil(() -> host.current instanceof WelcomePageActivity, 10000);
        assertTrue(login.isFinishing());
        Map<String, Object> member = server.find("members", "phone", "13911113333");
        // The new member's info row must carry the openid that the login used.
        assertEquals(prefs("sharesdk_standin").getString("Wechat.id", null), server.find("member_infos", "member_id", member.get("id")).get("weixin_openid"));
        assertEquals(member.get("id"), prefs("user_info").getString("user_id", ""));
    }

    @Test
    public void weChatBindChecksPhoneAndCode() throws Exception {
        open(WXBindMsgActivity.class, "openId", "wx-openid-new", "name", "微信用户", "headPath", "");
        // Five digits are refused on the device before any request is sent.
        host.type(R.id.et_phone, "12345");
        host.click(R.id.tv_get_code);
        assertEquals("手机号不正确", host.text(R.id.tv_error));
        host.type(R.id.et_phone, "13800138003");
        host.click(R.id.tv_get_code);
        // Waits for the server to record the code rather than for a toast.
        host.runUntil(() -> server.lastSmsCode("13800138003") != null, 10000);
        host.run(300);
        host.type(R.id.et_code, "000000");
        host.click(R.id.tv_complete);
        host.runUntil(() -> "验证码错误".equals(host.text(R.id.tv_error)), 10000);
        host.type(R.id.et_code, server.lastSmsCode("13800138003"));
        host.click(R.id.tv_complete);
        // With a correct code the server still refuses, because the account for 13800138003 is
        // already bound to a WeChat id.
        host.runUntil(() -> host.view(R.id.tv_error).getVisibility() == View.VISIBLE, 10000);
        assertEquals("该手机号已绑定其他微信", host.text(R.id.tv_error));
    }

    @Test
    public void j07RegisterChecksPhoneCodeAndPasswordAndLinksTheAgreement() throws Exception {
        host.open(new Intent(app(), LoginActivity.class));
        // Switches LoginActivity to its register fragment; form(R.id.fm_register) then scopes
        // lookups, since both fragments use the same ids.
        host.click(R.id.ll_register);
        View form = form(R.id.fm_register);
        TextView label = host.view(form, R.id.tv_error_remind);
        TextView getCode = host.view(form, R.id.tv_get_code);
        // The agreement link opens its own screen, and back returns to the register form.
        host.tap(host.view(form, R.id.tv_agreement));
        host.runUntil(() -> host.current instanceof AgreeMentActivity, 5000);
        assertTrue(host.texts().contains("用户协议"));
        host.back();
        assertTrue(host.current instanceof LoginActivity);

        host.<TextView>view(form, R.id.et_phone).setText("13800138001");
        // An already registered number is checked with the server as soon as it is typed, and the
        // code button stays unclickable.
        host.runUntil(() -> "该手机号已注册".equals(label.getText().toString()), 10000);
        assertFalse(getCode.isClickable());
        host.<TextView>view(form, R.id.et_phone).setText("23800138001");
        // A number starting with 2 is refused at once on the device, with no wait.
        assertEquals("请输入正确的手机号！", label.getText().toString());
        host.<TextView>view(form, R.id.et_phone).setText("13911114444");
        // Half a second lets the check of the new number finish, so the code button becomes
        // clickable.
        host.run(500);
        host.tap(getCode);
        host.runUntil(() -> "验证码已发送".equals(host.toast()), 10000);
        host.<TextView>view(form, R.id.et_code).setText("000000");
        host.<TextView>view(form, R.id.et_pwd).setText("abc12345");
        host.tap(host.view(form, R.id.tv_next));
        host.runUntil(() -> "验证码错误".equals(label.getText().toString()), 10000);
        host.<TextView>view(form, R.id.et_code).setText(server.lastSmsCode("13911114444"));
        // With a correct code, a three-character password is refused on the device without a
        // request.
        host.<TextView>view(form, R.id.et_pwd).setText("abc");
        host.tap(host.view(form, R.id.tv_next));
        assertEquals("密码不符合规则，请重新设置！", label.getText().toString());
        // Expiring the code on the server makes the otherwise valid next attempt fail with the
        // expired message.
        server.find("sms_codes", "phone", "13911114444").put("expires", "2000-01-01 00:00:00");
        host.<TextView>view(form, R.id.et_pwd).setText("abc12345");
        host.tap(host.view(form, R.id.tv_next));
        host.runUntil(() -> label.getVisibility() == View.VISIBLE, 10000);
        assertEquals("验证码已过期，请重新获取", label.getText().toString());
        // A full minute of app clock runs out the resend countdown started by the first request,
        // so the button offers a new code.
        host.run(60000);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(host.current instanceof LoginActivity);
        // Clears the earlier sent toast so the wait below only passes on the new one.
        ShadowToast.reset();
        host.tap(getCode);
        host.runUntil(() -> "验证码已发送".equals(host.toast()), 10000);
        // The password field still holds abc12345 from the expired attempt.
        host.<TextView>view(form, R.id.et_code).setText(server.lastSmsCode("13911114444"));
        host.tap(host.view(form, R.id.tv_next));
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 10000);
        // Registration stores the chosen password on the new members row.
        assertEquals("abc12345", server.find("members", "phone", "13911114444").get("password"));
    }

    @Test
    public void j08ResetAForgottenPassword() throws Exception {
        host.open(new Intent(app(), LoginActivity.class));
        host.tap(host.view(form(R.id.fm_login), R.id.tv_forget_pwd));
        host.runUntil(() -> host.current instanceof ResetPwdActivity, 5000);
        host.type(R.id.et_phone, "13800138001");
        host.click(R.id.tv_get_code);
        host.runUntil(() -> "验证码已发送".equals(host.toast()), 10000);
        host.type(R.id.et_code, server.lastSmsCode("13800138001"));
        host.type(R.id.et_new_pwd, "newpass88");
        host.click(R.id.tv_reset);
        host.runUntil(() -> host.current instanceof LoginActivity, 10000);
        assertEquals("修改成功", host.toast());
        // The reset writes the new password to the members row.
        assertEquals("newpass88", server.find("members", "phone", "13800138001").get("password"));
    }

    @Test
    public void resetPasswordChecksPhoneCodeAndPasswordAndShowsTheServerAnswer() throws Exception {
        host.open(new Intent(app(), ResetPwdActivity.class));
        host.type(R.id.et_phone, "12345");
        host.click(R.id.tv_get_code);
        assertEquals("手机号不正确", host.text(R.id.tv_error));
        // This number has no account, yet a code is still sent; only the final reset answers that
        // it is not registered.
        host.type(R.id.et_phone, "13911115555");
        host.click(R.id.tv_get_code);
        host.runUntil(() -> "验证码已发送".equals(host.toast()), 10000);
        host.type(R.id.et_code, "000000");
        host.type(R.id.et_new_pwd, "newpass88");
        host.click(R.id.tv_reset);
        host.runUntil(() -> "验证码错误".equals(host.text(R.id.tv_error)), 10000);
        host.type(R.id.et_code, server.lastSmsCode("13911115555"));
        // Five characters are refused on the device, with no wait.
        host.type(R.id.et_new_pwd, "short");
        host.click(R.id.tv_reset);
        assertEquals("密码不符合规则，请重新设置！", host.text(R.id.tv_error));
        host.type(R.id.et_new_pwd, "newpass88");
        host.click(R.id.tv_reset);
        host.runUntil(() -> host.view(R.id.tv_error).getVisibility() == View.VISIBLE, 10000);
        assertEquals("该手机号未注册", host.text(R.id.tv_error));
    }

    @Test
    public void j09CompleteProfileWaitsForThePushClientId() throws Exception {
        // 13800138002 signs in to an account whose profile is unfinished, so the login leads to
        // the profile screen.
        login("13800138002", "abc12345");
        Activity login = host.current;
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 10000);
        // settle drains queued services before it opens new screens, so this GDPushReceiver start
        // came after that step; popping it here keeps the service from running for now, so no
        // client id exists yet.
        Intent clientId = shadowOf((Application) app()).getNextStartedService();
        assertEquals(GDPushReceiver.class.getName(), clientId.getComponent().getClassName());
        fillProfile();
        host.click(R.id.tv_complete);
        // Without a client id the profile is not sent, and the user is asked to retry.
        assertEquals("正在获取数据...请重试", host.toast());
        // Queues the same start again; the settle inside run starts the service, which supplies
        // the client id.
        app().startService(clientId);
        host.run(300);
        host.click(R.id.tv_complete);
        host.runUntil(() -> host.current instanceof WelcomePageActivity, 10000);
        assertTrue(login.isFinishing());
        Map<String, Object> member = server.find("members", "id", "1002");
        assertEquals("1", member.get("profile_complete"));
        // The member's push_id must be the client id that the service stored in preferences.
        assertEquals(prefs("xh_good_director").getString("client_id", ""), member.get("push_id"));
        Map<String, Object> info = server.find("member_infos", "member_id", "1002");
        // The job, district and school name chosen by fillProfile all reach the member_infos row.
        assertEquals(Arrays.asList("job03", "510107", "阳光幼儿园"),
                Arrays.asList(info.get("dictionaries_id"), info.get("district_id"), info.get("campus_name")));
    }

    @Test
    public void pushClientIdKeptAcrossARestartLetsTheProfileComplete() throws Exception {
        login("13800138002", "abc12345");
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 10000);
        // Here the queued push service start is left in place, so this run's settle starts it and
        // a client id gets stored.
        host.run(300);
        String clientId = prefs("xh_good_director").getString("client_id", "");
        assertFalse(clientId.isEmpty());
        // Preferences survive the restart, while static singletons do not.
        restart();
        login("13800138002", "abc12345");
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 10000);
        // Drops the push start queued by the second login, so completing the profile can only use
        // the id kept from before.
        shadowOf((Application) app()).clearStartedServices();
        fillProfile();
        host.click(R.id.tv_complete);
        host.runUntil(() -> host.current instanceof WelcomePageActivity, 10000);
        assertEquals(clientId, server.find("members", "id", "1002").get("push_id"));
    }

    @Test
    public void j10PickCityStepsBackAndReopensOnTheChoice() throws Exception {
        // The order extra is passed in the data bundle; saving with no city keeps the screen open.
        open(WriteAddressActivity.class, "order", "o-1");
        host.click(R.id.tv_save);
        assertTrue(host.current instanceof WriteAddressActivity);
        host.click(R.id.ll_choose_city);
        host.runUntil(() -> host.current instanceof CitiesActivity && host.texts().contains("四川省"), 10000);
        // While offline, tapping the province must fail without leaving the list; back online, a
        // second tap loads its cities.
        host.offline(true);
        host.tap("四川省");
        host.run(300);
        host.offline(false);
        host.tap("四川省");
        host.runUntil(() -> host.texts().contains("成都市"), 10000);
        // The screen's own 返回 steps back one level to the provinces instead of closing the screen.
        host.tap("返回");
        host.run(200);
        assertTrue(host.texts().contains("四川省") && !host.texts().contains("成都市"));
        // The province tapped before keeps its check mark.
        assertTrue(chosen("四川省"));
        host.pickWuhou(WriteAddressActivity.class);
        assertEquals("四川省,成都市,武侯区", host.text(R.id.tv_city));

        // When reopened, the picker marks the saved city once its province is opened.
        host.click(R.id.ll_choose_city);
        host.runUntil(() -> host.current instanceof CitiesActivity && host.texts().contains("四川省"), 10000);
        host.tap("四川省");
        host.runUntil(() -> host.texts().contains("成都市"), 10000);
        assertTrue(chosen("成都市"));
        // System back also steps up a level first; only a second back closes the picker, and the
        // saved address is kept.
        host.back();
        host.runUntil(() -> host.texts().contains("四川省"), 5000);
        host.back();
        assertTrue(host.current instanceof WriteAddressActivity);
        assertEquals("四川省,成都市,武侯区", host.text(R.id.tv_city));
    }

    @Test
    public void j11PickAJobShowsItOnTheProfile() throws Exception {
        open(CompleteInfoActivity.class, "id", "1002");
        host.click(R.id.ll_job);
        host.runUntil(() -> host.current instanceof SelectJobActivity && host.texts().contains("副园长"), 10000);
        assertTrue(host.texts().containsAll(Arrays.asList("园长", "执行园长", "教学主任", "保教主任", "后勤主任")));
        host.tap("副园长");
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 5000);
        assertEquals("副园长", host.text(R.id.tv_job));
        host.click(R.id.ll_job);
        host.runUntil(() -> host.current instanceof SelectJobActivity && host.texts().contains("副园长"), 10000);
        // Reopening marks the job saved on the profile.
        assertTrue(chosen("副园长"));
    }

    @Test
    public void j12PickSchoolAndStudentCountsShowsThemOnTheProfile() throws Exception {
        open(CompleteInfoActivity.class, "id", "1002");
        host.click(R.id.ll_school_count);
        host.runUntil(() -> host.current instanceof SchoolCountActivity, 5000);
        // One SchoolCountActivity serves both counts, told apart by its title and options.
        assertEquals("共管理的园所", host.text(R.id.tv_title));
        host.tap("3-10所");
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 5000);
        assertEquals("3-10所", host.text(R.id.tv_school_count));
        host.click(R.id.ll_student_count);
        host.runUntil(() -> host.current instanceof SchoolCountActivity, 5000);
        assertEquals("当前在读学生", host.text(R.id.tv_title));
        assertTrue(host.texts().containsAll(Arrays.asList("100人以下", "101-500人", "501-1000人", "1001-5000人", "5000以上人")));
        host.tap("101-500人");
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 5000);
        assertEquals("101-500人", host.text(R.id.tv_student_count));
    }

    @Test
    public void j13EnterASchoolNameWithItsRules() throws Exception {
        open(CompleteInfoActivity.class, "id", "1002");
        host.click(R.id.ll_school_name);
        host.runUntil(() -> host.current instanceof InputActivity, 5000);
        assertEquals("修改园所或机构名称", host.text(R.id.tv_title));
        // Saving an empty field is refused.
        host.click(R.id.tv_save);
        assertEquals("未输入任何内容", host.toast());
        // Two characters fall below the minimum of three.
        host.type(R.id.et_input, "阳光");
        host.click(R.id.tv_save);
        assertEquals("园所名在3~150字之间", host.toast());
        host.type(R.id.et_input, "阳光幼儿园");
        host.click(R.id.tv_save);
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 5000);
        assertEquals("阳光幼儿园", host.text(R.id.tv_school_name));
        host.click(R.id.ll_school_name);
        host.runUntil(() -> host.current instanceof InputActivity, 5000);
        // When reopened with the saved name, saving without an edit is refused too.
        host.click(R.id.tv_save);
        assertEquals("没有修改任何内容", host.toast());
    }

    @Test
    public void nicknameInputRules() throws Exception {
        open(InputActivity.class, "type", "nickname", "content", "李园长");
        assertEquals("修改昵称", host.text(R.id.tv_title));
        // Each case pairs an input with the toast it must raise: 21 characters exceed 20, an
        // exclamation mark is a special character, and 11 plain digits are refused.
        String[][] cases = {{"一二三四五六七八九十一二三四五六七八九十一", "昵称为1-20位字符"},
                {"李园长!", "昵称中不能包含特殊字符~"}, {"13800138009", "昵称不能是11位纯数字哦~"}};
        for (String[] c : cases) {
            host.type(R.id.et_input, c[0]);
            host.click(R.id.tv_save);
            assertEquals(c[1], host.toast());
        }
        Activity input = host.current;
        host.type(R.id.et_input, "李老师");
        host.click(R.id.tv_save);
        // A valid nickname finishes with result code 6 and the text in the content extra.
        assertEquals(6, shadowOf(input).getResultCode());
        assertEquals("李老师", shadowOf(input).getResultIntent().getStringExtra("content"));
    }

    // ---------------------------------------------------------------- helpers

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A new process: the app's singletons start empty and the application starts again. */
    private void restart() {
        // AppHost clears the statics first, so onCreate rebuilds them; preferences and files stay
        // as they were.
        host = new AppHost();
        ((Application) app()).onCreate();
    }

    /**
     * Pairs are key, value strings placed in a Bundle under the data extra; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private void open(Class<?> cls, String... pairs) throws Exception {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) data.putString(pairs[i], pairs[i + 1]);
        host.open(new Intent(app(), cls).putExtra("data", data));
    }

    private View form(int fragmentId) {
        // Root view of one of LoginActivity's fragments; the cast fails on any other screen, and
        // scoping by fragment tells apart the same ids in the login and register forms.
        return ((LoginActivity) host.current).getSupportFragmentManager().findFragmentById(fragmentId).getView();
    }

    /**
     * Taps login and returns at once; callers wait for the screen that follows.
     */
    private void login(String phone, String password) throws Exception {
        host.open(new Intent(app(), LoginActivity.class));
        View form = form(R.id.fm_login);
        host.<TextView>view(form, R.id.et_phone).setText(phone);
        host.<TextView>view(form, R.id.et_pwd).setText(password);
        host.tap(host.view(form, R.id.tv_login));
    }

    /** Whether the picker row with this name carries the check mark. */
    private boolean chosen(String name) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains the name, ignoring case, so the loop
        // keeps only an exact match.
        host.current.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (name.equals(((TextView) v).getText().toString())) {
                // The check mark is a sibling in the row, found through the text's parent; the
                // method returns false when no row reads exactly so.
                return ((View) v.getParent()).findViewById(R.id.iv_choose).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /** The fields the profile needs: job, city and school name, each through its picker. */
    private void fillProfile() throws Exception {
        // Each picker must return to the profile screen before the next row is clicked; the last
        // wait holds until complete becomes clickable.
        host.click(R.id.ll_job);
        host.runUntil(() -> host.current instanceof SelectJobActivity && host.texts().contains("副园长"), 10000);
        host.tap("副园长");
        host.runUntil(() -> host.current instanceof CompleteInfoActivity, 5000);
        host.click(R.id.ll_city);
        host.pickWuhou(CompleteInfoActivity.class);
        host.click(R.id.ll_school_name);
        host.runUntil(() -> host.current instanceof InputActivity, 5000);
        host.type(R.id.et_input, "阳光幼儿园");
        host.click(R.id.tv_save);
        host.runUntil(() -> host.current instanceof CompleteInfoActivity && host.view(R.id.tv_complete).isClickable(), 5000);
    }
}
