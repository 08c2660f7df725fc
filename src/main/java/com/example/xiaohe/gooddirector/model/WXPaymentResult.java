package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 微信支付下单接口实体
 */

public class WXPaymentResult extends XhResult {
    /**
     * result : {"weixin_data":{"prepayid":"wx20170101000000abc","noncestr":"5K8264ILTKCH16CQ","timestamp":"1483200000","sign":"C380BEC2BFD727A4B6845133519F3AD6"}}
     */
    public BasePayment result;

    public static class BasePayment implements JSONBean {
        /**
         * weixin_data : {"prepayid":"wx20170101000000abc","noncestr":"5K8264ILTKCH16CQ","timestamp":"1483200000","sign":"C380BEC2BFD727A4B6845133519F3AD6"}
         */
        public WeixinData weixin_data;

        /**
         * The fields go unchanged into PayReq; appid, partnerid and package are fixed in the app.
         */
        public static class WeixinData implements JSONBean {
            /**
             * prepayid : 预支付交易会话id
             * noncestr : 随机字符串
             * timestamp : 时间戳, text because PayReq.timeStamp is a String
             * sign : 签名
             */
            public String prepayid;
            public String noncestr;
            public String timestamp;
            public String sign;
        }
    }
}
