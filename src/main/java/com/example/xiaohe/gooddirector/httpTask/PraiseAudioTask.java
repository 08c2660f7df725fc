/*
 * Sends a praise state for one audio item. It uses the same PraiseParams shape as
 * PraiseArticleTask but targets the PRAISE_AUDIO endpoint, and the reply is parsed as the generic
 * XhResult.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.requestParams.PraiseParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * @类说明 音频
 */
public class PraiseAudioTask extends BaseTask<XhResult> {

    private String id;
    private String status;

    public PraiseAudioTask(Context context, LogoutListener listener, String progressMessage, String id, String status) {
        super(context, listener, progressMessage);
        this.id = id;
        this.status = status;
        // The request is built in the constructor after id and status are assigned, because the
        // params are made from those fields.
        PraiseParams params = new PraiseParams(this.id,this.status);
        setRequestParams(new XhRequestParams(HttpUrl.URL.PRAISE_AUDIO,XhResult.class,ParamsFactory.getParamsMap(params)));
    }
}
