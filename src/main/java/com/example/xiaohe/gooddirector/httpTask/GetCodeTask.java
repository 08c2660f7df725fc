/*
 * Requests a code for a phone number, sending a creator id with it, and parses the reply as
 * CodeResult. The constructor forwards the activity and logout listener, stores both strings and
 * calls init, which wraps them in GetCodeParams and registers the mapped request for the get-code
 * URL.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.CodeResult;
import com.example.xiaohe.gooddirector.requestParams.GetCodeParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class GetCodeTask extends BaseTask<CodeResult> {

    //	电话
    private String phone;
    /**
     * Goes into GetCodeParams after phone and is passed through unchanged.
     */
    private String creator_id;

    public GetCodeTask(Activity activity, LogoutListener logoutListener, String phone, String creator_id) {
        super(activity, logoutListener);
        this.phone = phone;
        this.creator_id = creator_id;
        init();
    }

    private void init() {
        GetCodeParams params = new GetCodeParams(phone, creator_id);
        setRequestParams(new XhRequestParams(HttpUrl.URL.GET_CODE, CodeResult.class, ParamsFactory.getParamsMap(params)));
    }
}
