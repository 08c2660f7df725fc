/*
 * Holds the card record returned by a member exchange, with the same fields as EnchouCardResult's
 * card except join_type.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 校长兑换会员实体
 */

public class ExchangeVipResult extends XhResult {
    /**
     * result : {"id":"3","card_password":"0","start_time":"2016-11-11 14:00:00","end_time":"2016-11-12 14:00:00","status":"0"}
     */
    public BaseExchangeResult result;

    public static class BaseExchangeResult implements JSONBean{
        /**
         * id : 3
         * card_password : 0
         * start_time : 2016-11-11 14:00:00
         * end_time : 2016-11-12 14:00:00
         * status : 0
         */
        public String id;
        /**
         * The sample omits card_number and phone, so both may come back unset and read as null.
         */
        public String card_number;
        public String card_password;
        public String start_time;
        public String end_time;
        public String status;
        public String phone;

    }
}
