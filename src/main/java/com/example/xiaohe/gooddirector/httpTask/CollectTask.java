/*
 * Sends a collect request for one resource, identified by resource id and type, on behalf of a
 * member under a merchant and platform, with a status string, and expects a plain XhResult. The
 * constructor forwards context, logout listener and progress message to BaseTask, stores the six
 * strings and then calls init.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.requestParams.CollectParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

public class CollectTask extends BaseTask<XhResult> {

    //资源ID
    private String collection_id;
    //资源类型
    private String collection_type;
    //用户ID
    private String member_id;
    //商户ID
    private String merchant_id;
    //平台ID
    private String platform_id;
    //状态
    private String status;

    public CollectTask(Context context, LogoutListener logoutListener, String progressMessage, String collection_id, String collection_type, String member_id, String merchant_id, String platform_id, String status) {
        super(context, logoutListener, progressMessage);
        this.collection_id = collection_id;
        this.collection_type = collection_type;
        this.member_id = member_id;
        this.merchant_id = merchant_id;
        this.platform_id = platform_id;
        this.status = status;
        init();
    }

    private void init(){
        // The six strings are passed by position, so their order must match the CollectParams
        // constructor. The status value is sent as given, with no check here.
        CollectParams params = new CollectParams(collection_id, collection_type, member_id, merchant_id, platform_id, status);
        setRequestParams(new XhRequestParams(HttpUrl.URL.COLLECT, XhResult.class,
                ParamsFactory.getParamsMap(params)));
    }
}
