package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.xiaohe.gooddirector.constant.PubConst;
import com.example.xiaohe.gooddirector.httpTask.DataDictionaryTask;
import com.example.xiaohe.gooddirector.model.DataDictionaryResult;
import com.example.xiaohe.gooddirector.requestParams.DataDictionaryParams;
import com.example.xiaohe.gooddirector.requestParams.GetArticleListParams;
import com.example.xiaohe.gooddirector.util.MD5;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    @Rule
    public final TestRule answered = AppHost.answeredAtEnd();

    private HttpServer server;
    private volatile String body;
    private volatile String form;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void paramsBecomeBracketedFormFieldsWithSignature() {
        @SuppressWarnings("unchecked")
        Map<String, String> map = ParamsFactory.getParamsMap(new GetArticleListParams("2", "10", "", "label-1", ""));
        assertEquals("f70604a2298e11e792934439c44fda44", map.get("data[conditions][merchant_id]"));
        assertEquals("2", map.get("data[page_infos][curr_page]"));
        assertEquals("10", map.get("data[page_infos][page_size]"));
        assertEquals("label-1", map.get("data[label_type_ids]"));
        assertFalse("blank filters are left out", map.containsKey("data[conditions][type_id]"));
        assertEquals("json", map.get("keys[data_type]"));
        assertEquals(PubConst.Api.PACKEY, map.get("keys[packey]"));
        String sorted = "{\"conditions\":{\"merchant_id\":\"f70604a2298e11e792934439c44fda44\"},"
                + "\"label_type_ids\":\"label-1\",\"page_infos\":{\"curr_page\":\"2\",\"page_size\":\"10\"}}";
        assertEquals(MD5.getMD5(sorted + PubConst.Api.SECURITY_CODE), map.get("keys[data_sign]"));

        @SuppressWarnings("unchecked")
        Map<String, String> keysOnly = ParamsFactory.getParamsMap(null);
        assertFalse(keysOnly.keySet().stream().anyMatch(k -> k.startsWith("data")));
    }

    /** Runs a dictionary task against the test server and records which callback answered. */
    private String run(String url) throws Exception {
        final StringBuilder outcome = new StringBuilder();
        DataDictionaryTask task = new DataDictionaryTask("pid-1");
        task.setRequestParams(new XhRequestParams(url, DataDictionaryResult.class,
                ParamsFactory.getParamsMap(new DataDictionaryParams("pid-1"))));
        task.setLogoutListener(() -> outcome.append("logout"));
        task.setCallback(new RequestCallBack<DataDictionaryResult>() {
            @Override
            public void onSuccess(DataDictionaryResult result) {
                outcome.append("success:").append(result.result[0].name);
            }

            @Override
            public void onFail(Context ctx, DataDictionaryResult result) {
                outcome.append("fail:").append(result.code_user_msg);
            }

            @Override
            public void onNetworkTimeout(Context ctx) {
                outcome.append("timeout");
            }
        });
        task.executeRequest();
        new AppHost().runUntil(() -> outcome.length() > 0, 10000);
        return outcome.toString();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/basedata/EnchouDictionary/getDictionary";
    }

    @Test
    public void baseTaskRoutesEachAnswerToItsCallback() throws Exception {
        body = "{\"status\":true,\"result\":[{\"id\":\"7\",\"name\":\"园长\"}]}";
        assertEquals("success:园长", run(url()));
        assertTrue(form.contains("data%5Bpid%5D=pid-1"));

        body = "{\"status\":false,\"msg\":\"API_COMM_002\",\"code\":\"API_COMM_002\",\"code_user_msg\":\"暂无数据\"}";
        assertEquals("fail:暂无数据", run(url()));

        body = "{\"status\":false,\"msg\":\"API_COMM_007\",\"code\":\"API_COMM_007\",\"code_user_msg\":\"登录过期\"}";
        assertEquals("logout", run(url()));

        int port = server.getAddress().getPort();
        server.stop(0);
        assertEquals("timeout", run("http://127.0.0.1:" + port + "/closed"));
    }
}
