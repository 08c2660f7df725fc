/*
 * Builds a login request from two strings, weixin and weixin_openid, that posts to THIRD_LOGIN and
 * expects a LoginResult. The constructor hands its context, listener and progress message to
 * BaseTask, stores both strings, then calls init(). init() wraps them in the nested
 * ThirdLoginParams, converts that object with ParamsFactory.getParamsMap and registers the result
 * through setRequestParams.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.LoginResult;
import com.example.xiaohe.gooddirector.requestParams.BaseParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

/**
 * 第三方登录任务
 */
public class ThirdLoginTask extends BaseTask<LoginResult> {

    private String weixin, weixin_openid;

    /**
     * 微信授权第三方登录
     *
     * @param ctx
     * @param logoutListener
     * @param progressMessage
     * @param weixin
     * @param weixin_openid    微信唯一标识码
     */
    public ThirdLoginTask(Context ctx, LogoutListener logoutListener, String progressMessage, String weixin, String weixin_openid) {
        super(ctx, logoutListener, progressMessage);
        this.weixin = weixin;
        this.weixin_openid = weixin_openid;
        // init() reads both fields, so it has to run after they are assigned; calling it earlier
        // would build the params from null values.
        init();
    }

    private void init() {
        ThirdLoginParams params = new ThirdLoginParams(weixin, weixin_openid);
        // LoginResult.class here matches the BaseTask type argument, so the two change together.
        XhRequestParams xhRequestParams = new XhRequestParams(HttpUrl.URL.THIRD_LOGIN, LoginResult.class, ParamsFactory.getParamsMap(params));
        setRequestParams(xhRequestParams);
    }

    /**
     * 请求参数
     */
    static class ThirdLoginParams extends BaseParams {

        /**
         * These private fields are read nowhere in this class; they reach the request only through
         * the object handed to ParamsFactory.getParamsMap.
         */
        private String weixin, weixin_openid;

        /**
         * 微信授权第三方登录
         *
         * @param weixin
         * @param weixin_openid    微信唯一标识码
         */
        public ThirdLoginParams(String weixin, String weixin_openid) {
            this.weixin = weixin;
            this.weixin_openid = weixin_openid;
        }
    }
}
