/*
 * Builds a request to UNBIND_WX that sends weixin_openid and member_id and expects a plain
 * XhResult. The constructor passes context, listener and progress message to BaseTask, stores the
 * two strings and then calls init(). init() packs them into an UnbindWXParams, maps it with
 * ParamsFactory.getParamsMap and hands it to setRequestParams.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.requestParams.UnbindWXParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 解绑微信的任务对象
 */
public class UnbindWxTask extends BaseTask<XhResult> {
    private String weixin_openid;
    private String member_id;

    public UnbindWxTask(Context context, LogoutListener logoutListener, String progressMessage, String weixin_openid, String member_id) {
        super(context, logoutListener, progressMessage);
        this.weixin_openid = weixin_openid;
        this.member_id = member_id;
        // init() reads both fields, so it must follow these assignments.
        init();
    }

    private void init() {
        UnbindWXParams unbindWXParams = new UnbindWXParams(weixin_openid,member_id);
        XhRequestParams params = new XhRequestParams(HttpUrl.URL.UNBIND_WX, XhResult.class, ParamsFactory.getParamsMap(unbindWXParams));
        setRequestParams(params);
    }
}
