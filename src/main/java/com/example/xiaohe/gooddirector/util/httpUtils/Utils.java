package com.example.xiaohe.gooddirector.util.httpUtils;

import com.example.xiaohe.gooddirector.util.MD5;

/**
 * Request signing.
 */
public class Utils {

    /**
     * The data_sign of a request: MD5 of the text, 32 lowercase hex characters.
     */
    public static String sign(String text) {
        return MD5.getMD5(text);
    }
}
