package com.example.xiaohe.gooddirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.xiaohe.gooddirector.constant.PubConst;
import com.example.xiaohe.gooddirector.requestParams.GetArticleListParams;
import com.example.xiaohe.gooddirector.util.MD5;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;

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
}
