/*
 * Carries one app-version record in result: version code and name, a must-update flag, change text
 * and download addresses, all as Strings.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 软件版本更新JsonBean
 */

public class CheckUpdateResult extends XhResult {
    /**
     * result : {"id":"1","platform_id":"2","version_code":"1","version_name":"1.0","is_must":"1","url":"","content":"更新内容","created":"2016-09-25 10:37:42","modified":"2016-09-25 10:37:42","download_link":""}
     */
    public BaseUpdateResult result;

    public static class BaseUpdateResult implements JSONBean{
        /**
         * id : 1
         * platform_id : 2
         * version_code : 1
         * version_name : 1.0
         * is_must : 1
         * url :
         * content : 更新内容
         * created : 2016-09-25 10:37:42
         * modified : 2016-09-25 10:37:42
         * download_link :
         */
        public String id;
        public String platform_id;
        /**
         * Numeric code kept as text, "1" in the sample; compare after parsing, since "10" sorts
         * before "9" as a string.
         */
        public String version_code;
        public String version_name;
        /**
         * Must-update flag as text, "1" in the sample.
         */
        public String is_must;
        public String url;
        public String content;
        public String created;
        public String modified;
        public String download_link;

    }
}
