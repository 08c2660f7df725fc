package com.example.xiaohe.gooddirector.util.jsonUtils;

import com.example.xiaohe.gooddirector.exception.JSONParseException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json to bean through Gson.
 */
public class JSONUtils {

    /**
     * The result type is taken from the assignment, so a Class<? extends XhResult> can fill a
     * type variable. Empty input gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseJSONToObject(Class<?> cls, String json) throws JSONParseException {
        try {
            return (T) new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new JSONParseException(e);
        }
    }
}
