/*
 * Builds a request to IS_MEMBERS that sends one phone number and expects a VerifyPhoneResult.
 * After the base constructor and field assignment, init() wraps the phone in a VerifyPhoneParams,
 * converts it with ParamsFactory.getParamsMap and sets it as this task's request.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.VerifyPhoneResult;
import com.example.xiaohe.gooddirector.requestParams.VerifyPhoneParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

/**
 * 验证手机号码的任务对象
 */
public class VerifyPhoneTask extends BaseTask<VerifyPhoneResult> {

    private String  phone;

    /**
     * 验证手机号是否存在
     * @param activity
     * @param logoutListener
     * @param phone        手机号码
     */
    public VerifyPhoneTask(Activity activity, LogoutListener logoutListener, String phone) {
        // It takes an Activity and no progress message, so it uses the two-argument base constructor.
        super(activity, logoutListener);
        this.phone = phone;
        // init() reads the phone field, so it runs only after phone is set.
        init();
    }

    private void init() {
        VerifyPhoneParams  params = new VerifyPhoneParams(phone);
        // VerifyPhoneResult.class here matches the BaseTask type argument, so the two change
        // together.
        XhRequestParams xhRequestParams = new XhRequestParams(HttpUrl.URL.IS_MEMBERS, VerifyPhoneResult.class, ParamsFactory.getParamsMap(params));
        setRequestParams(xhRequestParams);
    }

}
