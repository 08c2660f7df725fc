/*
 * Wraps a single String code returned inside result; BaseCode holds nothing else, so any other key
 * is not kept.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

public class CodeResult extends XhResult {
    /**
     * result : {"code":"C1703200"}
     */
    public BaseCode result;

    public static class BaseCode implements JSONBean {
        /**
         * code : C1703200
         */
        public String code;
    }
}
