/*
 * Builds a payment request to WEIXIN_PAYMENT from goodId, projectId and subject, expecting a
 * WXPaymentResult. The constructor passes context, listener and progress message to BaseTask,
 * stores the three strings and calls init(). init() wraps them in a WXPaymentParams in that order,
 * converts it with ParamsFactory.getParamsMap and registers it through setRequestParams.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.WXPaymentResult;
import com.example.xiaohe.gooddirector.requestParams.WXPaymentParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

/**
 * 微信支付数据请求的任务对象
 */
public class WXPaymentTask extends BaseTask<WXPaymentResult>{

    private String goodId;//商品Id
    private String projectId;
    private String subject;

    public WXPaymentTask(Context ctx, LogoutListener logoutListener, String progressMessage, String goodId, String projectId,String subject) {
        super(ctx, logoutListener, progressMessage);
        this.goodId = goodId;
        this.projectId = projectId;
        this.subject = subject;
        // init() reads the three fields, so it runs only after they are set.
        init();
    }

    private void init(){
        WXPaymentParams params = new WXPaymentParams(goodId,projectId,subject);
        XhRequestParams xhRequestParams = new XhRequestParams(HttpUrl.URL.WEIXIN_PAYMENT, WXPaymentResult.class, ParamsFactory.getParamsMap(params));
        setRequestParams(xhRequestParams);
    }
}
