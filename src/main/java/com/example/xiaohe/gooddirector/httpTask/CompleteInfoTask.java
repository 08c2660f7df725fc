/*
 * Submits a caller-built CompleteInfoParams to the complete-info endpoint and parses the reply as
 * a LoginResult. Unlike the tasks that take loose strings, this class only stores the params
 * object and maps it in init.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.LoginResult;
import com.example.xiaohe.gooddirector.requestParams.CompleteInfoParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class CompleteInfoTask extends BaseTask<LoginResult> {

    private CompleteInfoParams infoParams;

    public CompleteInfoTask(Context context, LogoutListener logoutListener, String progressMessage, CompleteInfoParams infoParams) {
        super(context, logoutListener, progressMessage);
        this.infoParams = infoParams;
        init();
    }

    private void init(){
        // infoParams goes to ParamsFactory unchanged; this class adds no field of its own and does
        // no null check.
        setRequestParams(new XhRequestParams(HttpUrl.URL.COMPLETE_INFO, LoginResult.class,
                ParamsFactory.getParamsMap(infoParams)));
    }
}
