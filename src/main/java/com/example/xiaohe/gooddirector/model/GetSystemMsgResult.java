/*
 * Holds one page of system messages: result wraps BaseSystemMsg with paging counts and an array of
 * MessageContent entries, each a title, body, type codes, version text and creation audit data,
 * all Strings.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取系统消息接口Jsonbean
 */

public class GetSystemMsgResult extends XhResult {
    /**
     * result : {"total":"3","total_page":"1","data":[{"id":"1","title":"标题","content":"内容","user_type":"1","app_type":"1","app_version":"版本","msg_type":"1","creator_id":"1","created":"2016-08-10 15:31:22"},{"id":"2","title":"标题","content":"内容","user_type":"1","app_type":"1","app_version":"版本","msg_type":"1","creator_id":"1","created":"2016-08-10 15:31:45"},{"id":"3","title":"标题","content":"内容","user_type":"1","app_type":"1","app_version":"版本","msg_type":"1","creator_id":"1","created":"2016-08-10 15:32:11"}]}
     */
    public BaseSystemMsg result;

    /**
     * Sample: total "3" and total_page "1", with all three messages in data.
     */
    public static class BaseSystemMsg implements JSONBean{
        /**
         * total : 3
         * total_page : 1
         * data : [{"id":"1","title":"标题","content":"内容","user_type":"1","app_type":"1","app_version":"版本","msg_type":"1","creator_id":"1","created":"2016-08-10 15:31:22"},{"id":"2","title":"标题","content":"内容","user_type":"1","app_type":"1","app_version":"版本","msg_type":"1","creator_id":"1","created":"2016-08-10 15:31:45"},{"id":"3","title":"标题","content":"内容","user_type":"1","app_type":"1","app_version":"版本","msg_type":"1","creator_id":"1","created":"2016-08-10 15:32:11"}]
         */
        public String total;
        public String total_page;
        public MessageContent[] data;

        /**
         * One message; its three type fields arrive as "1" in every sample entry.
         */
        public static class MessageContent implements JSONBean{
            /**
             * id : 1
             * title : 标题
             * content : 内容
             * user_type : 1
             * app_type : 1
             * app_version : 版本
             * msg_type : 1
             * creator_id : 1
             * created : 2016-08-10 15:31:22
             */
            public String id;
            public String title;
            public String content;
            /**
             * user_type, app_type and msg_type are codes kept as text, so compare against strings
             * such as "1".
             */
            public String user_type;
            public String app_type;
            /**
             * Version as free text, not a number, so numeric comparison does not apply.
             */
            public String app_version;
            public String msg_type;
            public String creator_id;
            public String created;

        }
    }
}
