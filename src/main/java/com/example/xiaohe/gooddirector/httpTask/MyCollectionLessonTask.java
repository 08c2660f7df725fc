/*
 * Requests one page of a member's collection, filtered by collection_type and merchant_id. init()
 * packs the five strings into MyCollectionParams and registers a GET_MY_COLLECTION request whose
 * reply is parsed as CollectionLessonResult. That result class is the only difference from
 * MyCollectionArticleTask and MyCollectionAudioTask, which send the same params to the same
 * endpoint.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.CollectionLessonResult;
import com.example.xiaohe.gooddirector.requestParams.MyCollectionParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

/**
 * @类说明  获取我的收藏
 */
public class MyCollectionLessonTask extends BaseTask<CollectionLessonResult> {

    private String collection_type;
    private String member_id;
    private String merchant_id;
    private String curr_page;
    private String page_size;
    public MyCollectionLessonTask(Activity activity, LogoutListener listener, String collection_type, String member_id, String merchant_id, String curr_page, String page_size) {
        super(activity, listener);
        this.collection_type = collection_type;
        this.member_id = member_id;
        this.merchant_id = merchant_id;
        this.curr_page = curr_page;
        this.page_size = page_size;
        // Called after all five assignments, because init() reads every field; the values are
        // passed on unchecked.
        init();
    }

    private void init() {
        MyCollectionParams params = new MyCollectionParams(collection_type, member_id, merchant_id, curr_page, page_size);
        setRequestParams(new XhRequestParams(HttpUrl.URL.GET_MY_COLLECTION, CollectionLessonResult.class, ParamsFactory.getParamsMap(params)));
    }
}
