/*
 * Covers VIP membership: how the Mine and VIP screens follow a stored card, buying with a pending
 * order, the answers a payment can come back with, confirmation retries, the delivery address,
 * card redemption and the share sheets. Each test takes a fresh BackendServer from AppHost, adds
 * rows through row, then signs in, which creates a new host. Tests change server rows while
 * screens are open to steer the next request, and read the same row maps back to see what the app
 * wrote.
 */
package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.activity.ActivityDetailActivity;
import com.example.xiaohe.gooddirector.activity.AllActivitiesActivity;
import com.example.xiaohe.gooddirector.activity.BuyActivityActivity;
import com.example.xiaohe.gooddirector.activity.BuyLessonActivity;
import com.example.xiaohe.gooddirector.activity.BuyVipActivity;
import com.example.xiaohe.gooddirector.activity.EnsureVipActivity;
import com.example.xiaohe.gooddirector.activity.ExchangeVipActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.activity.MyVipActivity;
import com.example.xiaohe.gooddirector.activity.QuestionActivity;
import com.example.xiaohe.gooddirector.activity.VipIntroduceActivity;
import com.example.xiaohe.gooddirector.activity.VipWebActivity;
import com.example.xiaohe.gooddirector.activity.WriteAddressActivity;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.HttpUrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private AppHost host;

    /**
     * Makes a new host on each call; a test that signs in again later calls host.signIn directly
     * to keep its host.
     */
    private void signIn(String phone) throws Exception {
        host = new AppHost();
        host.signIn(phone, "abc12345");
    }

    /**
     * Takes alternating column and value strings; an odd count throws
     * ArrayIndexOutOfBoundsException. The same map goes into the server table and is returned, so
     * the test sees later writes to it.
     */
    private Map<String, Object> row(String table, String... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        server.table(table).add(r);
        return r;
    }

    private Map<String, Object> vipOrder() {
        // The first order with order_type "2", or null when there is none.
        for (Map<String, Object> r : server.table("orders")) if ("2".equals(r.get("order_type"))) return r;
        return null;
    }

    /**
     * The fixed runs let the Main and Mine pages load before the VIP label is checked and the VIP
     * row is opened.
     */
    private void openMyVipFromMine(String mineState) throws Exception {
        host.open(new Intent(app, MainActivity.class));
        host.run(1000);
        host.click(R.id.rl_me);
        host.run(500);
        assertEquals(mineState, host.<TextView>view(R.id.tv_vip_state).getText().toString());
        host.click(R.id.ll_my_vip);
        host.runUntil(() -> host.current instanceof MyVipActivity, 5000);
    }

    private void openBuyVip() throws Exception {
        host.open(new Intent(app, MyVipActivity.class));
        // Opening the buy screen creates the pending VIP order that the tests read right after.
        host.click(R.id.tv_join_vip);
        host.runUntil(() -> host.current instanceof BuyVipActivity, 10000);
    }

    private PopupWindow sheet() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private String lastUrl(int webViewId) {
        // The last URL loaded by the WebView with that id.
        return shadowOf((android.webkit.WebView) host.view(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void memberSeesBenefitsFromMine() throws Exception {
        server = AppHost.server();
        // A paid card valid until 2099, so member 1001 counts as a member.
        row("cards", "id", "9001", "member_id", "1001", "card_number", "GD0001", "card_password", "111111",
                "start_time", "2024-01-01 00:00:00", "end_time", "2099-12-31 00:00:00", "status", "1", "join_type", "2", "phone", "13800138001");
        server.find("members", "id", "1001").put("nickname", "阳光幼儿园园长张老师");
        signIn("13800138001");
        openMyVipFromMine("已开通");
        assertEquals(View.VISIBLE, host.view(R.id.layout_is_vip).getVisibility());
        assertEquals(View.GONE, host.view(R.id.ll_bottom).getVisibility());
        // The 10-character nickname is masked to its first three and last two characters with ***
        // between them.
        assertEquals("阳光幼***老师", host.<TextView>view(R.id.tv_name).getText().toString());
        // Only the date part of end_time is shown, followed by the suffix.
        assertEquals("2099-12-31 到期", host.<TextView>view(R.id.tv_end_time).getText().toString());

        host.click(R.id.rl_vip_3);
        assertTrue(host.current instanceof VipIntroduceActivity);
        // The third benefit tab opens the introduction with that tab's page image.
        assertEquals(R.mipmap.vip_tab_3_page, shadowOf(host.<ImageView>view(R.id.iv_img).getDrawable()).getCreatedFromResId());
        host.back();
        host.click(R.id.iv_ques);
        assertTrue(host.current instanceof QuestionActivity);
        assertTrue(host.texts().contains("会员问答"));
        host.back();
        host.click(R.id.tv_more_intro);
        assertTrue(host.current instanceof VipWebActivity);
        assertEquals(HttpUrl.URL.VIP_SHARE, lastUrl(R.id.wb_vip));
    }

    @Test
    public void vipScreenFollowsTheStoredCard() throws Exception {
        server = AppHost.server();
        signIn("13800138001");
        host.open(new Intent(app, MyVipActivity.class));
        assertTrue(host.texts().containsAll(Arrays.asList("未开通", "加入会员")));
        assertEquals(View.VISIBLE, host.view(R.id.iv_share).getVisibility());
        assertEquals(HttpUrl.URL.VIP_SHARE, lastUrl(R.id.wv_vip));
        // Calls the scroll callback directly: a vertical offset of 250 must give the top
        // background an alpha of 0.5.
        ReflectionHelpers.callInstanceMethod(host.view(R.id.sv_vip), "onScrollChanged",
                ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(int.class, 250),
                ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(int.class, 0));
        assertEquals(0.5f, host.view(R.id.iv_top_bg).getAlpha(), 0.001f);

        // The consult dialog offers copy, call and a close button; the call starts a dial intent,
        // and closing leaves no dialog.
        host.click(R.id.tv_consult);
        View call = AppHost.dialog();
        host.tap(host.view(call, R.id.tv_copy));
        assertEquals("已复制到剪切板", host.toast());
        assertEquals("example_kf", AppHost.clip());
        host.view(call, R.id.tv_call).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-00000000", dial.getData().toString());
        host.tap(host.view(call, R.id.tv_get_it));
        assertNull(AppHost.dialog());

        // A card that ended in 2021; signing in again reloads the stored card, so the screen shows
        // the expired state.
        row("cards", "id", "9002", "member_id", "1001", "card_number", "GD0002", "card_password", "222222",
                "start_time", "2020-01-01 00:00:00", "end_time", "2021-01-01 00:00:00", "status", "1", "join_type", "2", "phone", "13800138001");
        host.signIn("13800138001", "abc12345");
        host.open(new Intent(app, MyVipActivity.class));
        assertTrue(host.texts().containsAll(Arrays.asList("已过期", "再次加入会员")));
        assertEquals(View.GONE, host.view(R.id.layout_is_vip).getVisibility());
    }

    @Test
    public void buyVipLeavesTheOrderUnpaid() throws Exception {
        server = AppHost.server();
        signIn("13800138001");
        openBuyVip();
        Map<String, Object> order = vipOrder();
        assertEquals("1001", order.get("member_id"));

        // With Alipay chosen, paying leaves the prepay id empty; WeChat fills it and the subject,
        // while status stays "1" and the buy screen stays open.
        host.click(R.id.ll_alipay);
        host.click(R.id.tv_pay);
        host.run(500);
        assertEquals("", order.get("prepay_id"));
        host.click(R.id.ll_wechat);
        host.click(R.id.tv_pay);
        host.runUntil(() -> !"".equals(order.get("prepay_id")), 10000);
        assertEquals("好园长VIP年度会员服务", order.get("pay_subject"));
        host.run(1000);
        assertEquals("1", order.get("status"));
        assertTrue(host.current instanceof BuyVipActivity);

        host.back();
        // Back asks before cancelling the order: cancel keeps the buy screen, confirm returns to
        // MyVip, still not a member.
        assertEquals("返回将取消订单", AppHost.dialogText(R.id.tv_message));
        host.tap(AppHost.dialog().findViewById(R.id.tv_cancel));
        assertTrue(host.current instanceof BuyVipActivity);
        host.back();
        host.tap(AppHost.dialog().findViewById(R.id.tv_ensure));
        assertTrue(host.current instanceof MyVipActivity);
        assertTrue(host.texts().contains("未开通"));
    }

    @Test
    public void retryConfirmsVipOncePaid() throws Exception {
        server = AppHost.server();
        signIn("13800138001");
        openBuyVip();
        host.click(R.id.tv_pay);
        host.runUntil(() -> !"".equals(vipOrder().get("prepay_id")), 10000);
        // The pay answer codes the tests use: 0 leads on to confirmation, -2 gives the cancelled
        // toast, and -1 or -5 a failure dialog.
        host.payAnswer(0);
        host.runUntil(() -> host.current instanceof EnsureVipActivity, 10000);
        assertTrue(host.texts().contains("请检查网络"));

        // While the order is still status "1", a retry only raises the system error toast.
        host.click(R.id.tv_retry);
        host.runUntil(() -> "系统错误，请联系管理员".equals(host.toast()), 10000);
        assertTrue(host.current instanceof EnsureVipActivity);

        // Once the server marks the order paid, a retry moves on to the address screen, stores
        // status "1" on the device and links the member's card to that order.
        vipOrder().put("status", "2");
        host.click(R.id.tv_retry);
        host.runUntil(() -> host.current instanceof WriteAddressActivity, 10000);
        assertEquals("1", new UserServiceImpl(app).findAllUser().getStatus());
        assertEquals(vipOrder().get("id"), server.find("cards", "member_id", "1001").get("order_id"));
    }

    @Test
    public void deliveryAddressWithCityPicker() throws Exception {
        server = AppHost.server();
        signIn("13800138001");
        Map<String, Object> order = row("orders", "id", "9100", "order_type", "2", "goods_id", "", "member_id", "1001", "status", "2");
        Bundle data = new Bundle();
        data.putString("order", "9100");
        host.open(new Intent(app, WriteAddressActivity.class).putExtra("data", data));
        // Saving with empty fields, and then with text but no city, adds no address and keeps the
        // screen.
        host.click(R.id.tv_save);
        host.type(R.id.et_name, "张老师");
        host.type(R.id.et_phone, "13800138001");
        host.type(R.id.et_address, "科华北路1号");
        host.click(R.id.tv_save);
        host.run(500);
        assertTrue(server.table("addresses").isEmpty());
        assertTrue(host.current instanceof WriteAddressActivity);

        host.click(R.id.ll_choose_city);
        host.pickWuhou(WriteAddressActivity.class);
        assertEquals("四川省,成都市,武侯区", host.<TextView>view(R.id.tv_city).getText().toString());

        // With the order gone from the server the save fails; putting it back lets the next save
        // store the address with the picked district's id, and the screen then finishes.
        server.table("orders").remove(order);
        host.click(R.id.tv_save);
        host.run(1000);
        assertTrue(host.current instanceof WriteAddressActivity);
        server.table("orders").add(order);
        host.click(R.id.tv_save);
        host.runUntil(() -> !server.table("addresses").isEmpty(), 10000);
        Map<String, Object> address = server.table("addresses").get(0);
        assertEquals("9100", address.get("order_id"));
        assertEquals("张老师", address.get("consignee"));
        assertEquals("科华北路1号", address.get("order_address"));
        assertEquals(server.find("cities", "name", "武侯区").get("id"), address.get("order_district_id"));
        host.runUntil(() -> host.current.isFinishing(), 5000);
    }

    @Test
    public void redeemCardMakesMember() throws Exception {
        server = AppHost.server();
        // An unused card: status "2" and no member, dates or phone yet.
        Map<String, Object> card = row("cards", "id", "9201", "card_number", "GD20240001", "card_password", "654321",
                "status", "2", "member_id", "", "start_time", "", "end_time", "", "join_type", "", "phone", "");
        signIn("13800138001");
        openMyVipFromMine("未开通");
        host.click(R.id.tv_exchange_vip);
        assertTrue(host.current instanceof ExchangeVipActivity);
        host.type(R.id.et_number, "GD20240001");
        host.type(R.id.et_password, "654321");
        host.click(R.id.tv_pay);
        host.runUntil(() -> host.current instanceof MyVipActivity, 10000);
        assertEquals("兑换成功", host.toast());
        // The server writes into the same row map, so member_id and the new end_time can be read
        // from it directly.
        assertEquals("1001", card.get("member_id"));
        assertEquals(View.VISIBLE, host.view(R.id.layout_is_vip).getVisibility());
        assertEquals(((String) card.get("end_time")).substring(0, 10) + " 到期", host.<TextView>view(R.id.tv_end_time).getText().toString());
        host.back();
        assertTrue(host.current instanceof MainActivity);
        assertEquals("已开通", host.<TextView>view(R.id.tv_vip_state).getText().toString());
    }

    @Test
    public void redeemChecksAndRefusals() throws Exception {
        server = AppHost.server();
        row("cards", "id", "9301", "card_number", "GD1", "card_password", "1", "status", "2", "member_id", "1002");
        signIn("13800138001");
        host.open(new Intent(app, ExchangeVipActivity.class));
        TextView remind = host.view(R.id.tv_remind);
        // Redeem stays disabled until both number and password have text.
        assertFalse(host.view(R.id.tv_pay).isEnabled());
        host.type(R.id.et_number, "GD1");
        assertFalse(host.view(R.id.tv_pay).isEnabled());
        host.type(R.id.et_password, "9");
        host.click(R.id.tv_pay);
        host.runUntil(() -> remind.getVisibility() == View.VISIBLE, 10000);
        assertEquals("卡号或密码错误", remind.getText().toString());
        host.type(R.id.et_password, "1");
        // Editing a field hides the message again.
        assertEquals(View.INVISIBLE, remind.getVisibility());
        // The right password for a card held by member 1002 gives the expired message; after
        // member 1001 is removed the server answers that the user does not exist.
        host.click(R.id.tv_pay);
        host.runUntil(() -> remind.getVisibility() == View.VISIBLE, 10000);
        assertEquals("哎呦，兑换码已经失效了~！", remind.getText().toString());
        server.table("members").remove(server.find("members", "id", "1001"));
        host.type(R.id.et_password, "1");
        host.click(R.id.tv_pay);
        host.runUntil(() -> remind.getVisibility() == View.VISIBLE, 10000);
        assertEquals("用户不存在", remind.getText().toString());

        // The help dialog copies the service id and closes from its close icon.
        host.click(R.id.iv_ques);
        host.tap(AppHost.dialog().findViewById(R.id.tv_copy));
        assertEquals("已复制到剪切板", host.toast());
        host.tap(AppHost.dialog().findViewById(R.id.iv_close));
        assertNull(AppHost.dialog());
    }

    @Test
    public void shareVipPageReachedFromActivityPage() throws Exception {
        server = AppHost.server();
        signIn("13800138001");
        host.open(new Intent(app, AllActivitiesActivity.class));
        host.runUntil(() -> host.texts().contains(server.find("activities", "id", "401").get("name")), 10000);
        host.tap((String) server.find("activities", "id", "401").get("name"));
        host.runUntil(() -> host.current instanceof ActivityDetailActivity, 5000);
        // The activity page's "android" JavaScript interface is called directly; goToVip must open
        // MyVip.
        Object page = shadowOf((android.webkit.WebView) host.view(R.id.wv_activity_detail)).getJavascriptInterface("android");
        ReflectionHelpers.callInstanceMethod(page, "goToVip");
        host.settle();
        assertTrue(host.current instanceof MyVipActivity);

        host.click(R.id.iv_share);
        PopupWindow sheet = sheet();
        assertTrue(sheet.isShowing());
        host.tap(sheet.getContentView().findViewById(R.id.ll_share_wechat));
        host.run(300);
        // Sharing to WeChat closes the sheet, raises a toast and writes a non-empty vip_share.png
        // into the app's file cache.
        assertFalse(sheet.isShowing());
        assertEquals("分享成功", host.toast());
        assertTrue(new File(com.example.xiaohe.gooddirector.util.FileUtil.getLocalFileCachePath(), "vip_share.png").length() > 0);
        host.click(R.id.iv_share);
        host.tap(sheet().getContentView().findViewById(R.id.ll_copy));
        assertEquals("已复制到剪切板", host.toast());
        // Copy puts the VIP share URL on the clipboard.
        assertEquals(HttpUrl.URL.VIP_SHARE, AppHost.clip());

        // The same sheet on VipWebActivity: cancel closes it, QQ share raises the same toast and
        // copy works as well.
        host.open(new Intent(app, VipWebActivity.class));
        host.click(R.id.iv_share);
        sheet = sheet();
        host.tap(sheet.getContentView().findViewById(R.id.tv_cancel));
        assertFalse(sheet.isShowing());
        host.click(R.id.iv_share);
        host.tap(sheet().getContentView().findViewById(R.id.ll_share_qq));
        host.run(300);
        assertEquals("分享成功", host.toast());
        host.click(R.id.iv_share);
        host.tap(sheet().getContentView().findViewById(R.id.ll_copy));
        assertEquals("已复制到剪切板", host.toast());
    }

    @Test
    public void payAnswerReachesEachBuyScreen() throws Exception {
        server = AppHost.server();
        signIn("13800138001");
        openBuyVip();
        host.payAnswer(-2);
        assertTrue(host.current instanceof BuyVipActivity);
        assertEquals("付款已取消", host.toast());
        host.payAnswer(-1);
        assertEquals("会员购买失败", AppHost.dialogText(R.id.tv_title));
        assertEquals("系统繁忙，请稍后再试", AppHost.dialogText(R.id.tv_message));
        host.tap(AppHost.dialog().findViewById(R.id.tv_ensure));
        // After the failure dialog, marking the order paid lets answer 0 reach the address screen,
        // and going back shows MyVip as a member.
        vipOrder().put("status", "2");
        host.payAnswer(0);
        host.runUntil(() -> host.current instanceof WriteAddressActivity, 10000);
        host.back();
        assertTrue(host.current instanceof MyVipActivity);
        assertEquals(View.VISIBLE, host.view(R.id.layout_is_vip).getVisibility());

        // The same pay answers are sent to the activity and lesson buy screens, each with its own
        // failure title.
        Bundle data = new Bundle();
        data.putString("order", "9400");
        host.open(new Intent(app, BuyActivityActivity.class).putExtra("data", data));
        host.payAnswer(-2);
        assertEquals("付款已取消", host.toast());
        assertTrue(host.current instanceof BuyActivityActivity);
        host.payAnswer(-5);
        assertEquals("活动报名失败", AppHost.dialogText(R.id.tv_title));
        host.tap(AppHost.dialog().findViewById(R.id.tv_ensure));
        host.open(new Intent(app, BuyLessonActivity.class).putExtra("data", data));
        host.payAnswer(-1);
        assertEquals("课程购买失败", AppHost.dialogText(R.id.tv_title));
    }

    @Test
    public void failedImageKeepsTheVipPages() throws Exception {
        server = AppHost.server();
        signIn("13800138001");
        host.open(new Intent(app, MyVipActivity.class));
        // host.imageFails is run against each page's WebView while that page is current.
        host.imageFails(R.id.wv_vip);
        host.open(new Intent(app, VipWebActivity.class));
        host.imageFails(R.id.wb_vip);
    }
}
