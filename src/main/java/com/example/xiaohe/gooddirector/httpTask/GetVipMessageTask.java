/*
 * Builds a request that sends only the member id to HttpUrl.URL.IS_VIP and reads the answer as
 * EnchouCardResult. Both constructors end in the same init(), so the request is the same either
 * way and only what BaseTask receives differs.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;
import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.EnchouCardResult;
import com.example.xiaohe.gooddirector.requestParams.GetVipMessageParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class GetVipMessageTask extends BaseTask<EnchouCardResult> {
    /**
     * This is the only request input, so it must be set before init() runs.
     */
    private String member_id;

    public GetVipMessageTask(Activity activity, LogoutListener listener, String member_id) {
        super(activity, listener);
        this.member_id = member_id;
        // This path passes no progress message to BaseTask.
        init();
    }

    /**
     * Builds the same request as the Activity constructor, but also passes a progressMessage to
     * BaseTask.
     */
    public GetVipMessageTask(Context context, LogoutListener listener, String progressMessage, String member_id) {
        super(context, listener, progressMessage);
        this.member_id = member_id;
        init();
    }

    /**
     * Both constructors share this method. It reads member_id, so each constructor assigns that
     * field first.
     */
    private void init() {
        GetVipMessageParams params = new GetVipMessageParams(member_id);
        setRequestParams(new XhRequestParams(HttpUrl.URL.IS_VIP, EnchouCardResult.class, ParamsFactory.getParamsMap(params)));
    }
}
