/*
 * Builds a request to VERIFY_PWD that sends a member_id and a password and expects an XhResult.
 * The constructor hands context, listener and progress message to BaseTask, stores both strings,
 * then calls init(). init() puts them into a VerifyPwdParams, maps it with
 * ParamsFactory.getParamsMap and passes the resulting XhRequestParams to setRequestParams.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.requestParams.VerifyPwdParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 验证密码
 */
public class VerifyPwdTask extends BaseTask<XhResult> {
    private String member_id;
    private String password;

    /**
     * 验证密码
     *
     * @param context
     * @param logoutListener
     * @param progressMessage
     * @param member_id       用户id
     * @param password        密码
     */
    public VerifyPwdTask(Context context, LogoutListener logoutListener, String progressMessage, String member_id, String password) {
        super(context, logoutListener, progressMessage);
        this.member_id = member_id;
        this.password = password;
        // Must follow both assignments, since init() reads member_id and password from the fields.
        init();
    }

    private void init() {
        VerifyPwdParams verifyPwdParams = new VerifyPwdParams(member_id, password);
        XhRequestParams verifyPwdRequestParams = new XhRequestParams(HttpUrl.URL.VERIFY_PWD, XhResult.class, ParamsFactory.getParamsMap(verifyPwdParams));
        setRequestParams(verifyPwdRequestParams);
    }
}
