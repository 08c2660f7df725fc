package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取订单信息接口
 */

public class OrderInfoResult extends XhResult {
    /**
     * result : {"status":"200","info":"返回成功","data":{"order_title":"订单创建成功","trade_no":"订单编号","obj_id":"课程ID","method":"支付方式","order_pay":"实付款"}}
     */
    public String result;
}
