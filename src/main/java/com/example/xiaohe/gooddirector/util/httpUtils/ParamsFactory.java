/*
 * Builds signed form parameters for API calls from a request object. data(object) collects the
 * object's non-null fields, which are turned into JSON, re-serialized with keys in alphabetical
 * order, and signed by Utils.sign together with the security code. The signature and session token
 * go into a "keys" map and the fields into a "data" map. MapToFormMap.httpBuildQueryMap flattens
 * both into the string map that is returned. getParamsMap and getParamsMap2 differ only in the
 * packey they send.
 */
package com.example.xiaohe.gooddirector.util.httpUtils;

import android.text.TextUtils;

import com.example.xiaohe.gooddirector.constant.PubConst;
import com.example.xiaohe.gooddirector.util.BaseLogUtil;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ParamsFactory {
    static final String TAG = "Api.ParamsFactory";

    public interface TokenVisitor {
        String key();

        String value();
    }

    /**
     * Collects only the object's own declared fields, not inherited ones, whose modifiers pass
     * isObjectMember, keyed by field name. Fields holding null are left out, and a field that
     * cannot be read is logged and skipped.
     */
    static Map<String, Object> data(Object object) {
        Map<String, Object> data = new HashMap<String, Object>();
        Field[] fields = object.getClass().getDeclaredFields();
        if (fields != null) {
            for (Field field : fields) {
                try {
                    if (isObjectMember(field)) {
                        field.setAccessible(true);
                        String name = field.getName();
                        Object value = field.get(object);
                        if (value != null) {
                            data.put(name, value);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
    /**
     * The signature covers the same fields that are sent as "data": those data(object) keeps.
     */
    public static Map getParamsMap(Object object) {

        Gson gson = new Gson();
        // With a null object, Gson emits the JSON text null instead of an object.
        String data = gson.toJson(object != null ? data(object) : null);
        BaseLogUtil.i("Params json %s" + data);
        HashMap map = JsonParser.parseJsonToMap(data);
        // Sorting before signing makes the signed string independent of HashMap iteration order.
        // If parsing gives no map, the unsorted JSON is signed instead.
        if (map!=null){
            data = JsonParser.parseMapToJson(sort(map));
        }
        String sign = Utils.sign(data + PubConst.Api.SECURITY_CODE);
        Map<String, Object> keys = key(sign);

        // data(object) is read a second time so that the sent fields match the signed ones.
        // getRequestParamsMap drops an empty data map, so an object with no non-null fields sends
        // only keys.
        Map<String, Object> params=object!=null ? getRequestParamsMap(keys, data(object))
                : getRequestParamsMap(keys, null);
        Map<String, String> paramMap = MapToFormMap.httpBuildQueryMap(params);
        Set set = paramMap.entrySet();
        Iterator i = set.iterator();
        // The joined string is only logged; the caller receives paramMap.
        String paramString = "";
        while (i.hasNext()) {
            Map.Entry el = (Map.Entry) i.next();
            String args = paramString.equals("") ? "" : "&";
            // the session token is masked in the log
            Object value = String.valueOf(el.getKey()).contains("token_val") ? "***" : el.getValue();
            paramString = paramString + args + el.getKey() + "=" + value;
        }
        BaseLogUtil.i("paramString:" + paramString);

        return paramMap;
    }

    public static Map getParamsMap2(Object object) {

        Gson gson = new Gson();
        String data = gson.toJson(object != null ? data(object) : null);
        BaseLogUtil.i("Params json %s" + data);
        HashMap map = JsonParser.parseJsonToMap(data);
        if (map != null) {
            data = JsonParser.parseMapToJson(sort(map));
        }
        String sign = Utils.sign(data + PubConst.Api.SECURITY_CODE);
        // Same flow as getParamsMap; only the keys map differs, taking its packey from key2.
        Map<String, Object> keys = key2(sign);

        Map<String, Object> params = object != null ? getRequestParamsMap(keys, data(object))
                : getRequestParamsMap(keys, null);
        Map<String, String> paramMap = MapToFormMap.httpBuildQueryMap(params);
        Set set = paramMap.entrySet();
        Iterator i = set.iterator();
        String paramString = "";
        while (i.hasNext()) {
            Map.Entry el = (Map.Entry) i.next();
            String args = paramString.equals("") ? "" : "&";
            // the session token is masked in the log
            Object value = String.valueOf(el.getKey()).contains("token_val") ? "***" : el.getValue();
            paramString = paramString + args + el.getKey() + "=" + value;
        }
        BaseLogUtil.i("paramString:" + paramString);

        return paramMap;
    }


    /**
     * Either section is omitted when its map is null or empty, so the result can be an empty map.
     */
    static Map<String, Object> getRequestParamsMap(Map<String, Object> keys, Map<String, Object> data) {
        Map<String, Object> params = new HashMap<>();
        if (keys != null && keys.size() != 0) {
            params.put("keys", keys);
        }
        if (data != null && data.size() != 0) {
            params.put("data", data);
        }

        return params;
    }

    static void insertField(Map map, Object object, String fieldName) {
        try {
            // getField finds public fields only, including inherited ones. An unknown name throws,
            // is logged, and leaves the map unchanged.
            Field field = object.getClass().getField(fieldName);
            field.setAccessible(true);
            String name = field.getName();
            Object value = field.get(object);
            if (value != null) {
                map.put(name, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only fields whose modifier set is exactly public, private or protected, so static,
     * final or transient fields are skipped. For example, a private final field has modifiers 2 |
     * 16 = 18, which equals none of the three.
     */
    static boolean isObjectMember(Field field) {
        try {
            int mod = field.getModifiers();
            return (mod == Modifier.PUBLIC || mod == Modifier.PRIVATE || mod == Modifier.PROTECTED);
        } catch (Exception e) {
            return false;
        }
    }

    static Map<String, Object> key(String sign) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("packey", PubConst.Api.PACKEY);
        data.put("data_type", "json");
        // An empty or missing token is sent as an empty string rather than null.
        data.put("token_key", TextUtils.isEmpty(GlobalValue.ins().getToken_key())? "": GlobalValue.ins().getToken_key());
        data.put("token_val", TextUtils.isEmpty(GlobalValue.ins().getToken_val()) ? "":GlobalValue.ins().getToken_val());
        data.put("data_sign", sign);

        return data;
    }
    static Map<String, Object> key2(String sign) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("packey", "YOUR_PACKEY");
        data.put("data_type", "json");
        data.put("token_key", TextUtils.isEmpty(GlobalValue.ins().getToken_key())? "": GlobalValue.ins().getToken_key());
        data.put("token_val", TextUtils.isEmpty(GlobalValue.ins().getToken_val()) ? "":GlobalValue.ins().getToken_val());
        data.put("data_sign", sign);

        return data;
    }




    /**
     * Copies entries into a TreeMap ordered by String.compareTo, so every key must be a String.
     * Only the top level is reordered: {b:1, a:2} becomes {a:2, b:1}, while nested values are
     * copied as they are.
     */
    static Map sort(Map map){
        TreeMap treeMap = new TreeMap(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo( rhs );
            }
        });
        Set<String> set = map.keySet();
        for(String key:set){
            treeMap.put(key,map.get(key));
        }
        return treeMap;
    }

}
