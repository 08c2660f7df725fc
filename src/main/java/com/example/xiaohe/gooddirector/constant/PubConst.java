package com.example.xiaohe.gooddirector.constant;

/**
 * Public constants sent with requests. The api keys are placeholders.
 */
public class PubConst {
    /**
     * Sent as app_type and machine_model; "1" as in the system-message samples.
     */
    public static final String APP_TYPE = "1";

    public static class Api {
        /**
         * Sent as keys[packey].
         */
        public static final String PACKEY = "YOUR_PACKEY";
        /**
         * Appended to the sorted json before signing; never sent.
         */
        public static final String SECURITY_CODE = "YOUR_SECURITY_CODE";
    }
}
