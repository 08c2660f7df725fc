package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;
import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.UpdatePushIdResult;
import com.example.xiaohe.gooddirector.requestParams.UpdatePushIdParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

/**
 *更新推送id
 */
public class UpdatePushIdTask extends BaseTask<UpdatePushIdResult>{

    private String member_id;
    private String push_id;
    private String app_version_id;
    /**
     * This is set only by the Context constructor. The Activity constructor leaves it null and
     * never reads it.
     */
    private String login_status;

    /**
     * 更新推送id
     * @param activity
     * @param logoutListener
     * @param member_id 用户id
     * @param push_id 接收推送消息用的唯一标志
     * @param app_version_id 客户端标示
     */
    public UpdatePushIdTask(Activity activity, LogoutListener logoutListener,String member_id,String push_id,String app_version_id) {
        // This path shows no progress dialog and builds the request with init(), which uses the
        // three-value params without a login status.
        super(activity, logoutListener);
        this.member_id = member_id;
        this.push_id = push_id;
        this.app_version_id = app_version_id;
        init();
    }

    /**
     * 更新推送id
     * @param context
     * @param logoutListener
     * @param progressMessage
     * @param member_id 用户id
     * @param push_id 推送id
     * @param app_version_id 客户端标示
     * @param login_status 登陆状态
     */
    public UpdatePushIdTask(Context context, LogoutListener logoutListener, String progressMessage, String member_id, String push_id, String app_version_id, String login_status) {
        // This path also sends login_status, through initWithLoginStatus(). Both paths post to
        // UPDATE_PUSHID and expect UpdatePushIdResult.
        super(context, logoutListener, progressMessage);
        this.member_id = member_id;
        this.push_id = push_id;
        this.app_version_id = app_version_id;
        this.login_status = login_status;
        initWithLoginStatus();
    }

    private void  init(){
        UpdatePushIdParams  params = new UpdatePushIdParams(member_id,push_id,app_version_id);
        XhRequestParams xhRequestParams = new XhRequestParams(HttpUrl.URL.UPDATE_PUSHID, UpdatePushIdResult.class, ParamsFactory.getParamsMap(params));
        setRequestParams(xhRequestParams);
    }

    /**
     * This differs from init() only in passing login_status to the four-argument
     * UpdatePushIdParams constructor.
     */
    private void  initWithLoginStatus(){
        UpdatePushIdParams  params = new UpdatePushIdParams(member_id,push_id,app_version_id,login_status);
        XhRequestParams xhRequestParams = new XhRequestParams(HttpUrl.URL.UPDATE_PUSHID, UpdatePushIdResult.class, ParamsFactory.getParamsMap(params));
        setRequestParams(xhRequestParams);
    }
}
