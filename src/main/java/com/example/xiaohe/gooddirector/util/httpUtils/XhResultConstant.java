/*
 * Shared constants for reading responses: Result names the success and failure values, and
 * ErrorCode holds the token error codes plus numeric repeat and system-error codes.
 */
package com.example.xiaohe.gooddirector.util.httpUtils;

public interface XhResultConstant {

    interface Result {
        /**
         * 成功
         */
        boolean SUCCESS = true;

        /**
         * 失败
         */
        boolean FAIL = false;
    }


    /**
     * The token codes are strings, like XhResult.code, while the other two are ints.
     */
    interface ErrorCode {

        /**
         * API_COMM_007
         */
        public static final String TOKEN_WRONG_1 = "API_COMM_007";

        /**
         * API_COMM_008
         */
        public static final String TOKEN_WRONG_2 = "API_COMM_008";

        /**
         * 重复
         */
        int REPEAT = 90;

        /**
         * 系统错误
         */
        int SYSTEM_ERROR = -1;


    }

}
