/*
 * Submits a user's feedback text to the feedback endpoint, together with merchant, platform, app
 * type, user type, app version, system version and member id, and parses the reply as
 * FeedBackResult. The constructor stores all eight strings, then init packs them into
 * FeedBackParams and registers the mapped request.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.FeedBackResult;
import com.example.xiaohe.gooddirector.requestParams.FeedBackParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class FeedBackTask extends BaseTask<FeedBackResult> {

    //商户ID
    private String merchant_id;
    //平台ID
    private String platform_id;
    //反馈内容
    private String content;
    //APP类型
    private String app_type;
    //用户类型
    private String user_type;
    //APP版本
    private String app_version;
    //系统版本
    private String app_system_version;
    //会员ID
    private String member_id;

    public FeedBackTask(Context context, LogoutListener logoutListener, String progressMessage, String merchant_id, String platform_id, String content, String app_type, String user_type, String app_version, String app_system_version, String member_id) {
        super(context, logoutListener, progressMessage);
        this.merchant_id = merchant_id;
        this.platform_id = platform_id;
        this.content = content;
        this.app_type = app_type;
        this.user_type = user_type;
        this.app_version = app_version;
        this.app_system_version = app_system_version;
        this.member_id = member_id;
        // init reads every field, so it must stay after the last assignment.
        init();
    }

    private void init(){
        // The eight strings go in by position, so their order must match the FeedBackParams
        // constructor exactly; a swap such as app_version with app_system_version would still
        // compile.
        FeedBackParams params = new FeedBackParams(merchant_id, platform_id, content, app_type, user_type, app_version, app_system_version, member_id);
        setRequestParams(new XhRequestParams(HttpUrl.URL.FEED_BACK, FeedBackResult.class,
                ParamsFactory.getParamsMap(params)));
    }
}
