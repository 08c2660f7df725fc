package com.example.xiaohe.gooddirector.util.httpUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Flattens nested parameters into form fields the way PHP's http_build_query names them:
 * {"keys":{"packey":"p"}} gives keys[packey]=p, {"data":{"conditions":{"merchant_id":"m"}}}
 * gives data[conditions][merchant_id]=m, and list items are numbered: data[ids][0].
 */
public class MapToFormMap {

    /**
     * Leaves become String.valueOf(value); null values are left out.
     */
    public static Map<String, String> httpBuildQueryMap(Map<String, Object> params) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                put(form, entry.getKey(), entry.getValue());
            }
        }
        return form;
    }

    private static void put(Map<String, String> form, String name, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Map) {
            for (Object o : ((Map<?, ?>) value).entrySet()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
                put(form, name + "[" + entry.getKey() + "]", entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                put(form, name + "[" + i + "]", list.get(i));
            }
        } else {
            form.put(name, String.valueOf(value));
        }
    }
}
