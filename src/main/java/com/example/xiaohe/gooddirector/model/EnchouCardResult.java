/*
 * Holds one card record in result: number, password field, validity window, status, join type and
 * phone, all as Strings.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取卡号信息接口实体
 */

public class EnchouCardResult extends XhResult {
    /**
     * result : {"id":"1","card_number":"EH_001","card_password":"0","start_time":"2016-11-11 14:00:00","end_time":"2016-11-12 14:00:00","status":"1","join_type":"会员卡"}
     */
    public BaseCardResult result;

    public static class BaseCardResult implements JSONBean {
        /**
         * id : 1
         * card_number : EH_001
         * card_password : 0
         * start_time : 2016-11-11 14:00:00
         * end_time : 2016-11-12 14:00:00
         * status : 1
         * join_type : 会员卡
         */
        public String id;
        public String card_number;
        public String card_password;
        public String start_time;
        public String end_time;
        public String status;
        public String join_type;
        /**
         * phone is not among the sample keys; if nothing assigns it, it stays null.
         */
        public String phone;

    }
}
