/*
 * Sends the app's version code to the update-check endpoint and expects a CheckUpdateResult. The
 * constructor stores the version code and calls init, which wraps it in CheckUpdateParams.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.CheckUpdateResult;
import com.example.xiaohe.gooddirector.requestParams.CheckUpdateParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class CheckUpdateTask extends BaseTask<CheckUpdateResult> {

    //版本号
    private String version_code;

    public CheckUpdateTask(Activity activity, LogoutListener logoutListener, String version_code) {
        super(activity, logoutListener);
        this.version_code = version_code;
        init();
    }

    private void init(){
        CheckUpdateParams params = new CheckUpdateParams(version_code);
        // Unlike the other tasks in this package, this one builds its map with getParamsMap2
        // instead of getParamsMap, so a change to either factory method affects a different set of
        // requests.
        setRequestParams(new XhRequestParams(HttpUrl.URL.CHECK_UPDATE, CheckUpdateResult.class, ParamsFactory.getParamsMap2(params)));
    }
}
