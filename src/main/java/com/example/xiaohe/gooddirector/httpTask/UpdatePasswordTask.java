/*
 * Builds a password-reset request to UPDATE_PASSWORD from a phone number, a verification code and
 * a new password, expecting an XhResult. The constructor hands context, listener and progress
 * message to BaseTask, stores the three strings and then calls init(). init() puts them into an
 * UpdatePasswordParams in the order phone, verify_code, password, maps it through
 * ParamsFactory.getParamsMap and passes it to setRequestParams.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.requestParams.UpdatePasswordParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 重置密码
 */
public class UpdatePasswordTask extends BaseTask<XhResult> {
    private String phone;
    private String verify_code;
    private String password;

    /**
     * @param context
     * @param logoutListener
     * @param progressMessage
     * @param phone           手机号
     * @param verify_code     验证码
     * @param password        密码
     */
    public UpdatePasswordTask(Context context, LogoutListener logoutListener, String progressMessage, String phone, String verify_code, String password) {
        super(context, logoutListener, progressMessage);
        this.phone = phone;
        this.verify_code = verify_code;
        this.password = password;
        // init() must come last because it reads all three fields just assigned.
        init();
    }

    private void init() {
        UpdatePasswordParams updatePasswordParams = new UpdatePasswordParams(phone, verify_code, password);
        XhRequestParams updatePasswordRequestParams = new XhRequestParams(HttpUrl.URL.UPDATE_PASSWORD, XhResult.class, ParamsFactory.getParamsMap(updatePasswordParams));
        setRequestParams(updatePasswordRequestParams);
    }
}
