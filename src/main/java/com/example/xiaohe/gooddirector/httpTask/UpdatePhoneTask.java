/*
 * Builds a request to UPDATE_PHONE that changes a member's bound phone number, sending member_id,
 * phone and verify_code and expecting an XhResult. The constructor passes its first three
 * arguments to BaseTask, stores the rest, then calls init(). init() wraps them in an
 * UpdatePhoneParams, turns it into a map with ParamsFactory.getParamsMap and registers it via
 * setRequestParams.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.requestParams.UpdatePhoneParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 修改绑定手机号
 */
public class UpdatePhoneTask extends BaseTask<XhResult> {

    private String member_id;   //用户id
    private String phone;       //手机号
    private String verify_code; //验证码

    public UpdatePhoneTask(Context context, LogoutListener logoutListener, String progressMessage, String member_id, String phone, String verify_code) {
        super(context, logoutListener, progressMessage);
        this.member_id = member_id;
        this.phone = phone;
        this.verify_code = verify_code;
        // Called after the assignments, since init() reads these fields.
        init();
    }

    private void init() {
        UpdatePhoneParams updatePhoneParams = new UpdatePhoneParams(member_id, phone, verify_code);
        XhRequestParams updatePhoneRequestParams = new XhRequestParams(HttpUrl.URL.UPDATE_PHONE, XhResult.class, ParamsFactory.getParamsMap(updatePhoneParams));
        setRequestParams(updatePhoneRequestParams);
    }
}
