/*
 * Sends a member id to the DELETE_ALL URL and expects a plain XhResult. It defines its own private
 * params class instead of using one from the requestParams package, and init maps an instance of
 * it the same way the shared params classes are mapped.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.requestParams.BaseParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

public class DeleteVipStateTask extends BaseTask<XhResult> {

    //会员id
    private String member_id;

    public DeleteVipStateTask(Activity activity, LogoutListener logoutListener, String member_id) {
        super(activity, logoutListener);
        this.member_id = member_id;
        init();
    }

    private void init(){
        DeleteVipParams params = new DeleteVipParams(member_id);
        setRequestParams(new XhRequestParams(HttpUrl.URL.DELETE_ALL, XhResult.class, ParamsFactory.getParamsMap(params)));
    }

    /**
     * Extends BaseParams so it can be passed to ParamsFactory.getParamsMap. Its only field is
     * member_id, which is copied from the task's own field of the same name.
     */
    private class DeleteVipParams extends BaseParams{

        private String member_id;

        public DeleteVipParams(String member_id) {
            this.member_id = member_id;
        }
    }
}
