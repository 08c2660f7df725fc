/*
 * Robolectric tests drive the event screens (list, detail page, enrolment form, payment, and the
 * member's own enrolments) against a BackendServer test double through AppHost. They check
 * on-screen text, bottom-bar visibility and the rows the server stores. Each test calls start()
 * first, then chains helpers: openList leads to openDetail, and toPayment runs both and then
 * enrol. The shadowed WebViews load nothing themselves, so load() fetches each page over HTTP and
 * replays the client callbacks. Tests also edit server tables directly to set up states such as
 * closed, paid or empty.
 */
package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.activity.ActivityDetailActivity;
import com.example.xiaohe.gooddirector.activity.ActivityEnrollActivity;
import com.example.xiaohe.gooddirector.activity.AllActivitiesActivity;
import com.example.xiaohe.gooddirector.activity.AlreadyEnrollActivity;
import com.example.xiaohe.gooddirector.activity.BuyActivityActivity;
import com.example.xiaohe.gooddirector.activity.MyActivityEnrollDetailActivity;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.util.HttpUrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    /**
     * Set only by start(), so each test must call it before any helper or these are null.
     */
    private BackendServer server;
    private AppHost host;

    /**
     * Takes the server before building the host, then signs in the test account; the detail URLs
     * asserted later carry that account as member_id=1001.
     */
    private void start() throws Exception {
        server = AppHost.server();
        host = new AppHost();
        host.signIn("13800138001", "abc12345");
    }

    /**
     * Explicit intent built on the Robolectric application, used by host.open to launch a screen
     * directly.
     */
    private Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** Plays the WebView: fetches the page it was told to load, then reports the load to its client. */
    private String load(int webViewId) throws Exception {
        ShadowWebView web = shadowOf(host.<WebView>view(webViewId));
        // The URL fetched here is the same one handed to the callbacks, so the returned HTML
        // matches the page the client was told about.
        String html = http(web.getLastLoadedUrl(), null);
        web.getWebViewClient().onPageStarted(host.view(webViewId), web.getLastLoadedUrl(), null);
        // Full progress is reported between start and finish, in the order a real load reports it.
        web.getWebChromeClient().onProgressChanged(host.view(webViewId), 100);
        web.getWebViewClient().onPageFinished(host.view(webViewId), web.getLastLoadedUrl());
        // Advances 100 ms so work the callbacks posted has run before the caller checks views.
        host.run(100);
        return html;
    }

    /**
     * Sends a GET when form is null, and a form-encoded POST otherwise, because setDoOutput
     * switches the connection to POST.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test here, rather than later while parsing the body.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns capture group 1 of the first match; for example "\"count\":\"(\\d+)\"" on
     * {"count":"3"} gives "3". A missing match fails with the regex as the message.
     */
    private static String field(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex, m.find());
        return m.group(1);
    }

    private void openList() throws Exception {
        host.open(intent(AllActivitiesActivity.class));
        // The Guangzhou salon title marks the first page as loaded; waits at most 10 s.
        host.runUntil(() -> host.texts().contains("家园共育沙龙（广州站）"), 10000);
    }

    private void openDetail(String name) throws Exception {
        host.tap(name);
        // Waits for the detail screen and then loads its WebView, so the detail client has handled
        // a finished page before the caller asserts.
        host.runUntil(() -> host.current instanceof ActivityDetailActivity, 5000);
        load(R.id.wv_activity_detail);
    }

    /** Fills in and submits the enrolment form as its script does, then makes its android.goToPay call. */
    private String enrol(String names) throws Exception {
        String page = load(R.id.wv_activity_enroll);
        String url = shadowOf(host.<WebView>view(R.id.wv_activity_enroll)).getLastLoadedUrl();
        // The form page's query is cut at '?' and the scraped hidden fields are posted to that
        // bare path; comma-separated names are URL-encoded as one value.
        String answer = http(url.substring(0, url.indexOf('?')), "activity_id=" + field(page, "id='activity_id' value='(\\d+)'")
                + "&member_id=" + field(page, "id='member_id' value='(\\d+)'") + "&person_name=" + URLEncoder.encode(names, "UTF-8")
                + "&phone=" + field(page, "id='phone' type='tel' value='(\\d+)'"));
        String order = field(answer, "\"order_id\":\"(\\d+)\"");
        // Calls the object registered under "android" directly, passing the count, total and sale
        // price as the strings parsed from the JSON answer.
        ActivityEnrollActivity.JsInteration android = (ActivityEnrollActivity.JsInteration)
                shadowOf(host.<WebView>view(R.id.wv_activity_enroll)).getJavascriptInterface("android");
        android.goToPay(field(answer, "\"count\":\"(\\d+)\""), field(answer, "\"total_price\":\"([\\d.]+)\""),
                field(answer, "\"sale_price\":\"([\\d.]+)\""), order);
        host.runUntil(() -> host.current instanceof BuyActivityActivity, 5000);
        return order;
    }

    /**
     * Always enrols in the Chengdu forum and returns the new order id, leaving the payment screen
     * open.
     */
    private String toPayment(String names) throws Exception {
        openList();
        openDetail("园长管理高峰论坛（成都站）");
        host.click(R.id.tv_enroll);
        host.runUntil(() -> host.current instanceof ActivityEnrollActivity, 5000);
        return enrol(names);
    }

    private Map<String, Object> order(String id) {
        return server.find("orders", "id", id);
    }

    /**
     * Clicks inside the most recent dialog only, then settles the host so the click's effects have
     * happened.
     */
    private void dialogTap(int id) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        host.settle();
    }

    @Test
    public void allEventsShowStatesAndOpenOne() throws Exception {
        start();
        for (int i = 1; i <= 3; i++) {
            // Three copies of the second activity row, with ids 491 to 493, make the list longer
            // than its first page.
            Map<String, Object> copy = new HashMap<>(server.table("activities").get(1));
            copy.put("id", "49" + i);
            copy.put("name", "分站" + i);
            server.table("activities").add(copy);
        }
        openList();
        RecyclerView list = host.view(R.id.rv_all_activities);
        // The first page gives 7 adapter items, and the next page raises this to 8.
        assertEquals(7, list.getAdapter().getItemCount());
        View closed = list.getChildAt(0), open = list.getChildAt(1);
        assertEquals(View.VISIBLE, host.view(closed, R.id.iv_enroll_end).getVisibility());
        assertEquals(View.GONE, host.view(closed, R.id.tv_remain_time).getVisibility());
        assertEquals("剩余4天截止", ((TextView) host.view(open, R.id.tv_remain_time)).getText().toString());
        host.nextPageFailsThenLoads(list);
        assertEquals(8, list.getAdapter().getItemCount());
        list.scrollToPosition(7);
        host.run(200);
        assertTrue(host.texts().containsAll(Arrays.asList("幼儿园安全管理研修营（上海站）", "-End-")));
        list.scrollToPosition(0);
        host.run(200);
        host.tap("园长管理高峰论坛（成都站）");
        host.runUntil(() -> host.current instanceof ActivityDetailActivity, 5000);
        assertTrue(load(R.id.wv_activity_detail).contains("报名中"));
        // Opening Chengdu loads the detail URL with id=401, the signed-in member and fixed
        // join_type and tool values.
        assertTrue(shadowOf(host.<WebView>view(R.id.wv_activity_detail)).getLastLoadedUrl().endsWith("id=401&member_id=1001&join_type=1&tool=1"));
    }

    @Test
    public void eventDetailBottomBarByState() throws Exception {
        start();
        // Sets one row's enrolment deadline to 10 s from now, formatted in the default time zone,
        // so it can close while the detail screen is open.
        server.table("activities").get(1).put("enroll_end_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Instant.now().toEpochMilli() + 10000)));
        openList();
        openDetail("家园共育沙龙（广州站）");
        // Guangzhou shows only the ended view, Shanghai only not-started, and Beijing only the
        // enrol button.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), bottomBar());
        host.back();
        RecyclerView list = host.view(R.id.rv_all_activities);
        list.scrollToPosition(3);
        host.run(200);
        openDetail("幼儿园安全管理研修营（上海站）");
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), bottomBar());
        host.back();
        openDetail("招生季实战工作坊（北京站）");
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), bottomBar());
        // After 1 s about 9 s remain, yet the button reads one minute left; 10 s later the bar
        // switches to ended with no reload.
        host.run(1000);
        assertEquals("立即报名（剩余1分截止）", host.<TextView>view(R.id.tv_enroll).getText().toString());
        host.run(10000);
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), bottomBar());
    }

    /**
     * Visibility of the not-started, enrol and ended views, in that order; each state shows
     * exactly one of them, and all three are gone after a page error.
     */
    private List<Integer> bottomBar() {
        return Arrays.asList(host.view(R.id.tv_no_start).getVisibility(), host.view(R.id.tv_enroll).getVisibility(),
                host.view(R.id.tv_enroll_end).getVisibility());
    }

    @Test
    public void enrolThroughTheFormOpensPayment() throws Exception {
        start();
        String order = toPayment("张三,李四,王五");
        Map<String, Object> o = order(order);
        // Three names give count 3 and amount 2040.00, with status 1 while the order is unpaid.
        assertEquals(Arrays.asList("3", "1", "2040.00", "3"), Arrays.asList(o.get("order_type"), o.get("status"), o.get("amount"), o.get("count")));
        assertEquals("张三,李四,王五", server.table("enrolls").get(0).get("person_name"));
        assertTrue(host.texts().containsAll(Arrays.asList("园长管理高峰论坛（成都站）", "成都市", "共3人", "2040.00",
                "（已享团购优惠￥600.00元）", "确认支付￥2040.00")));
    }

    @Test
    public void payForEnrolmentThenSeeIt() throws Exception {
        start();
        final String order = toPayment("张三");
        host.click(R.id.tv_pay);
        // Paying first makes the server store a prepay id for the order, along with a subject
        // built from the course prefix and the event name.
        host.runUntil(() -> !"".equals(order(order).get("prepay_id")), 5000);
        assertEquals("好园长课程|园长管理高峰论坛（成都站）", order(order).get("pay_subject"));
        host.payAnswer(-2);
        assertEquals("付款已取消", host.toast());
        assertTrue(host.current instanceof BuyActivityActivity);
        assertEquals("1", order(order).get("status"));
        // The order is marked paid on the server before the success answer (0), so the enrolment
        // detail then reads 已支付.
        order(order).put("status", "2");
        host.payAnswer(0);
        assertEquals("恭喜您，活动报名成功", AppHost.dialogText(R.id.tv_message));
        dialogTap(R.id.tv_ensure);
        host.runUntil(() -> host.current instanceof MyActivityEnrollDetailActivity, 5000);
        String page = load(R.id.wv_enroll_detail);
        assertTrue(page.contains("张三") && page.contains("已支付"));
        host.back();
        assertTrue(host.current instanceof ActivityDetailActivity);
    }

    @Test
    public void myEnrolmentsPageAndOpenOne() throws Exception {
        start();
        for (int i = 0; i < 9; i++) {
            // Posts the enrolment form straight to the server, alternating activities 401 and 402
            // by i % 2; the ninth entry (i = 8) carries four names.
            http(HttpUrl.URL.ACTIITY_ENROLL.replace("?", ""), "activity_id=40" + (1 + i % 2) + "&member_id=1001&phone=13800138001&person_name="
                    + URLEncoder.encode(i == 8 ? "甲,乙,丙,丁" : "张三", "UTF-8"));
            // Distinct seconds 00 to 08 give every enrolment its own creation time; i stays a
            // single digit, so the time format holds.
            server.table("enrolls").get(i).put("created", "2026-01-01 00:00:0" + i);
        }
        host.open(intent(AlreadyEnrollActivity.class));
        // The newest entry (i = 8) appears as its first three names plus the total, 甲,乙,丙等4人已报名.
        host.runUntil(() -> host.texts().contains("甲,乙,丙等4人已报名"), 10000);
        RecyclerView list = host.view(R.id.rv_already_enroll);
        assertEquals(9, list.getAdapter().getItemCount());
        host.nextPageFailsThenLoads(list);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        host.run(500);
        assertTrue(host.texts().contains("张三 已报名"));
        // The list may need a new footer row after the last page: the adapter makes one, not null.
        assertTrue(list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(9)) != null);
        list.scrollToPosition(0);
        host.run(200);
        host.tap("甲,乙,丙等4人已报名");
        host.runUntil(() -> host.current instanceof MyActivityEnrollDetailActivity, 5000);
        String order = (String) server.table("enrolls").get(8).get("order_id");
        // Entry 8 belongs to activity 401, because 8 % 2 is 0; it was never paid, so its page
        // reads 待支付.
        assertTrue(shadowOf(host.<WebView>view(R.id.wv_enroll_detail)).getLastLoadedUrl().endsWith("order_id=" + order + "&activity_id=401"));
        assertTrue(load(R.id.wv_enroll_detail).contains("待支付"));
        host.imageFails(R.id.wv_enroll_detail);
    }

    @Test
    public void paymentFailuresAndLeaving() throws Exception {
        start();
        String order = toPayment("张三");
        // A single enrolment shows no group-discount line.
        assertEquals(View.GONE, host.view(R.id.tv_sale_money).getVisibility());
        host.payAnswer(-1);
        assertEquals("系统繁忙，请稍后再试", AppHost.dialogText(R.id.tv_message));
        dialogTap(R.id.tv_ensure);
        order(order).put("status", "2");
        host.click(R.id.tv_pay);
        // After the failed payment answer (-1), the order is marked paid on the server, and
        // tapping pay again then gives the order-info failure toast.
        host.runUntil(() -> "获取订单信息失败,请重试".equals(host.toast()), 5000);
        host.back();
        // Leaving payment asks first: cancel keeps the dialog closed and the screen in place, and
        // ensure returns to the enrolment form.
        assertEquals("返回将取消订单", AppHost.dialogText(R.id.tv_message));
        assertTrue(host.current instanceof BuyActivityActivity);
        dialogTap(R.id.tv_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.back();
        dialogTap(R.id.tv_ensure);
        assertTrue(host.current instanceof ActivityEnrollActivity);
    }

    @Test
    public void emptyListsAndPageFailure() throws Exception {
        start();
        host.open(intent(AlreadyEnrollActivity.class));
        host.runUntil(() -> host.view(R.id.ll_no_data).getVisibility() == View.VISIBLE, 5000);
        assertTrue(host.texts().contains("暂无活动内容"));
        // The activities are copied and restored, so clearing the table only affects the
        // empty-list check.
        List<Map<String, Object>> kept = new ArrayList<>(server.table("activities"));
        server.table("activities").clear();
        host.open(intent(AllActivitiesActivity.class));
        host.runUntil(() -> host.view(R.id.ll_no_data).getVisibility() == View.VISIBLE, 5000);
        host.back();
        host.back();
        server.table("activities").addAll(kept);
        openList();
        openDetail("园长管理高峰论坛（成都站）");
        WebView web = host.view(R.id.wv_activity_detail);
        // WebResourceRequest is an interface, so the proxy answers getUrl with the loaded page,
        // true for boolean methods such as the main-frame check, and null otherwise.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl")
                        ? Uri.parse(shadowOf(web).getLastLoadedUrl()) : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        // A connection-refused error on the page's own URL hides the whole bottom bar and shows
        // the network-failure text.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        // None of the three states applies once the page has failed.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), bottomBar());
        assertTrue(host.texts().contains("网络连接失败"));
        host.click(R.id.tv_refresh);
        // The refresh button reloads the same WebView exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void failedImageKeepsTheEventPages() throws Exception {
        start();
        openList();
        openDetail("园长管理高峰论坛（成都站）");
        // A failed image on either page leaves the detail bar in its open state and the enrol flow
        // reachable.
        host.imageFails(R.id.wv_activity_detail);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), bottomBar());
        host.click(R.id.tv_enroll);
        host.runUntil(() -> host.current instanceof ActivityEnrollActivity, 5000);
        load(R.id.wv_activity_enroll);
        host.imageFails(R.id.wv_activity_enroll);
    }

    @Test
    public void closedEventKeepsAnEmptyTimeLeft() throws Exception {
        start();
        openList();
        // 1.5 s passes on the list before the closed Guangzhou event opens, and the bean passed in
        // the intent still has an empty remaining time.
        host.run(1500);
        openDetail("家园共育沙龙（广州站）");
        assertEquals("", ((com.example.xiaohe.gooddirector.bean.ActivityBean) host.current.getIntent().getBundleExtra("data").getSerializable("bean")).getRemainTime());
    }
}
