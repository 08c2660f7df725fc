/*
 * Holds the registration answer: a new member id and a token pair. Unlike LoginResult, token_key
 * and token_val sit directly in token_infos with no tokens level, so code reading both responses
 * must use two different paths.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 注册JsonBean
 */

public class RegistResult extends XhResult {
    /**
     * result : {"id":"5","token_infos":{"token_key":"123456","token_val":"987654"}}
     */
    public BaseRegist result;

    public static class BaseRegist implements JSONBean {
        /**
         * id : 5
         * token_infos : {"token_key":"123456","token_val":"987654"}
         */
        public String id;
        public TokenInfos token_infos;

        public static class TokenInfos implements JSONBean {
            /**
             * token_key : 123456
             * token_val : 987654
             */
            public String token_key;
            public String token_val;
        }
    }
}
