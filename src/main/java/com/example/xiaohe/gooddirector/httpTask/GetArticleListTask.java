/*
 * Requests one page of articles filtered by category, label and applicable-subject ids, and parses
 * the reply as GetArticleListResult. The constructor forwards the activity and logout listener,
 * stores the five strings and calls init, which wraps them in GetArticleListParams and registers
 * the mapped request.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.GetArticleListResult;
import com.example.xiaohe.gooddirector.requestParams.GetArticleListParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class GetArticleListTask extends BaseTask<GetArticleListResult> {

    //分页，当前页
    private String curr_page;
    //每页大小
    private String page_size;
    //分类ID
    private String type_id;
    //	标签ID
    private String label_id;
    //适用主体ID
    private String author_type_id;

    public GetArticleListTask(Activity activity, LogoutListener logoutListener, String curr_page, String page_size, String type_id, String label_id, String author_type_id) {
        super(activity, logoutListener);
        this.curr_page = curr_page;
        this.page_size = page_size;
        this.type_id = type_id;
        this.label_id = label_id;
        this.author_type_id = author_type_id;
        init();
    }

    private void init(){
        // All five are strings passed by position, so the order must match GetArticleListParams.
        // The three filter ids are sent as given, with no defaulting or check here.
        GetArticleListParams params = new GetArticleListParams(curr_page, page_size,   type_id, label_id, author_type_id);
        setRequestParams(new XhRequestParams(HttpUrl.URL.GET_ARTICLE_LIST, GetArticleListResult.class, ParamsFactory.getParamsMap(params)));
    }
}
