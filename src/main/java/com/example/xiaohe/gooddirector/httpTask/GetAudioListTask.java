/*
 * Requests one page of audio items for a merchant, filtered by listing status, category, label and
 * applicable-subject ids, and parses the reply as GetAudioListResult. The constructor passes the
 * activity and logout listener to BaseTask, stores seven strings and calls init. init wraps them
 * in GetAudioListParams and registers the mapped request for the audio-list URL.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.GetAudioListResult;
import com.example.xiaohe.gooddirector.requestParams.GetAudioListParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class GetAudioListTask extends BaseTask<GetAudioListResult> {

    //商户ID
    private String merchant_id;
    //分页，当前页
    private String curr_page;
    //每页大小
    private String page_size;
    //上架状态
    private String status;
    //分类ID
    private String type_id;
    //	标签ID
    private String label_id;
    //适用主体ID
    private String author_type_id;

    public GetAudioListTask(Activity activity, LogoutListener logoutListener, String merchant_id, String curr_page, String page_size, String status, String type_id, String label_id, String author_type_id) {
        super(activity, logoutListener);
        this.merchant_id = merchant_id;
        this.curr_page = curr_page;
        this.page_size = page_size;
        this.status = status;
        this.type_id = type_id;
        this.label_id = label_id;
        this.author_type_id = author_type_id;
        // init reads all seven fields, so it must run after the assignments.
        init();
    }

    private void init(){
        // merchant_id leads here, unlike the article list where paging comes first. The seven
        // strings must follow the GetAudioListParams constructor order.
        GetAudioListParams params = new GetAudioListParams(merchant_id, curr_page, page_size, status, type_id, label_id, author_type_id);
        setRequestParams(new XhRequestParams(HttpUrl.URL.GET_AUDIO_LIST, GetAudioListResult.class,
                ParamsFactory.getParamsMap(params)));
    }
}
