/*
 * Builds the first-login registration request from a ThirdRegistParams object supplied by the
 * caller, posting to THIRD_REGIST with LoginResult as the expected type. It has no init() step:
 * after super(...) and the field assignment, the constructor converts the params with
 * ParamsFactory.getParamsMap and calls setRequestParams directly.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.LoginResult;
import com.example.xiaohe.gooddirector.requestParams.ThirdRegistParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

/**
 * 第一次登陆注册
 */
public class ThirdRegistTask extends BaseTask<LoginResult> {

    private ThirdRegistParams thirdRegistParams;

    /**
     * 微信授权第一次登陆注册
     *
     * @param ctx
     * @param logoutListener
     * @param progressMessage
     * @param thirdRegistParams
     */
    public ThirdRegistTask(Context ctx, LogoutListener logoutListener, String progressMessage, ThirdRegistParams thirdRegistParams) {
        super(ctx, logoutListener, progressMessage);
        this.thirdRegistParams = thirdRegistParams;

        // The result class stays LoginResult to match the BaseTask type argument.
        setRequestParams(new XhRequestParams(HttpUrl.URL.THIRD_REGIST, LoginResult.class, ParamsFactory.getParamsMap(this.thirdRegistParams)));
    }

}
