/*
 * Checks the request layer: ParamsFactory turns a params object into bracketed form fields with an
 * MD5 signature, and a BaseTask whose answer does not parse ends through the callback's
 * onNetworkTimeout.
 */
package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.example.xiaohe.gooddirector.constant.PubConst;
import com.example.xiaohe.gooddirector.requestParams.GetArticleListParams;
import com.example.xiaohe.gooddirector.server.BackendServer;
import com.example.xiaohe.gooddirector.util.MD5;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    @Test
    public void paramsBecomeBracketedFormFieldsWithSignature() {
        @SuppressWarnings("unchecked")
        Map<String, String> map = ParamsFactory.getParamsMap(new GetArticleListParams("2", "10", "", "label-1", ""));
        // Data fields become data[...] keys, nested as data[conditions][merchant_id] and
        // data[page_infos][curr_page]; blank values are dropped.
        assertEquals("f70604a2298e11e792934439c44fda44", map.get("data[conditions][merchant_id]"));
        assertEquals("2", map.get("data[page_infos][curr_page]"));
        assertEquals("10", map.get("data[page_infos][page_size]"));
        assertEquals("label-1", map.get("data[label_type_ids]"));
        assertFalse("blank filters are left out", map.containsKey("data[conditions][type_id]"));
        assertEquals("json", map.get("keys[data_type]"));
        assertEquals(PubConst.Api.PACKEY, map.get("keys[packey]"));
        // The signed JSON sorts keys at every level, so conditions, label_type_ids and page_infos
        // come in that order, and the signature is the MD5 of that JSON followed by SECURITY_CODE.
        String sorted = "{\"conditions\":{\"merchant_id\":\"f70604a2298e11e792934439c44fda44\"},"
                + "\"label_type_ids\":\"label-1\",\"page_infos\":{\"curr_page\":\"2\",\"page_size\":\"10\"}}";
        assertEquals(MD5.getMD5(sorted + PubConst.Api.SECURITY_CODE), map.get("keys[data_sign]"));
        assertFalse("the signing secret is not sent", map.containsKey("keys[security_code]"));

        @SuppressWarnings("unchecked")
        Map<String, String> keysOnly = ParamsFactory.getParamsMap(null);
        // Null params give only keys[...] fields.
        assertFalse(keysOnly.keySet().stream().anyMatch(k -> k.startsWith("data")));
    }

    static class Paged { private String page = "1"; }
    /**
     * Named adds a final id and inherits page; the signature in the test below covers only
     * {"name":"a"}, so neither of those fields is signed.
     */
    static class Named extends Paged { private final String id = "7"; private String name = "a"; }

    @Test
    public void theSignatureCoversTheFieldsThatAreSent() {
        @SuppressWarnings("unchecked")
        Map<String, String> map = ParamsFactory.getParamsMap(new Named());
        assertEquals("a", map.get("data[name]"));
        assertEquals(MD5.getMD5("{\"name\":\"a\"}" + PubConst.Api.SECURITY_CODE), map.get("keys[data_sign]"));
    }

    @Test
    public void anAnswerThatDoesNotParseEndsTheRequest() throws Exception {
        BackendServer server = AppHost.server();
        AppHost host = new AppHost();
        // Array holder so the callback can set the flag from inside the anonymous class.
        boolean[] ended = {false};
        BaseTask<XhResult> task = new BaseTask<XhResult>() { };
        task.setRequestParams(new XhRequestParams(server.url() + "EnchouMembers/index", XhResult.class, ParamsFactory.getParamsMap(null)));
        task.setCallback(new RequestCallBack<XhResult>() {
            @Override
            public void onNetworkTimeout(Context ctx) {
                ended[0] = true;
            }
        });
        task.executeRequest();
        // Fails if the callback never reports the end within the time limit.
        host.runUntil(() -> ended[0], 10000);
    }
}
