/*
 * Asks whether an item is in a member's collection. The collection id, member id and merchant id
 * are wrapped in IsCollectionParams, flattened by ParamsFactory and sent to
 * HttpUrl.URL.IS_COLLECTION, with the reply typed as IsCollectionResult. Either constructor stores
 * the three ids and then calls init(), so both build the same request.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;
import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.IsCollectionResult;
import com.example.xiaohe.gooddirector.requestParams.IsCollectionParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

/**
 * @类说明是否收藏
 */
public class IsCollectionTask extends BaseTask<IsCollectionResult> {
    /**
     * These three ids make up the whole request; none is checked here, so each value reaches the
     * params object as given.
     */
    private String collection_id;
    private String member_id;
    private String merchant_id;

    public IsCollectionTask(Activity activity, LogoutListener listener, String collection_id, String member_id, String merchant_id) {
        super(activity, listener);
        this.collection_id = collection_id;
        this.member_id = member_id;
        this.merchant_id = merchant_id;
        // This call must come after the assignments; called earlier, it would build the params
        // from null fields.
        init();
    }

    /**
     * Context-plus-progressMessage variant. Apart from the BaseTask call it matches the Activity
     * constructor.
     */
    public IsCollectionTask(Context context, LogoutListener listener, String progressMessage, String collection_id, String member_id, String merchant_id) {
        super(context, listener, progressMessage);
        this.collection_id = collection_id;
        this.member_id = member_id;
        this.merchant_id = merchant_id;
        init();
    }

    private void init() {
        IsCollectionParams params = new IsCollectionParams(collection_id, member_id, merchant_id);
        setRequestParams(new XhRequestParams(HttpUrl.URL.IS_COLLECTION, IsCollectionResult.class, ParamsFactory.getParamsMap(params)));
    }
}
