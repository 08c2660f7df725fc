/*
 * Requests one page of activities, limited by an end time and sorted by an order value, and parses
 * the reply as ActivityListResult. The constructor passes the activity and logout listener to
 * BaseTask and keeps the four strings. init then wraps them in ActivityParams and registers the
 * mapped request for the activity-list URL.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.ActivityListResult;
import com.example.xiaohe.gooddirector.requestParams.ActivityParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class GetActivityListTask extends BaseTask<ActivityListResult> {

    //当前页数
    private String curr_page;
    //每页数量
    private String page_size;
    //截止时间
    private String end_time;
    //排序
    private String order;

    public GetActivityListTask(Activity activity, LogoutListener logoutListener, String curr_page, String page_size, String end_time, String order) {
        super(activity, logoutListener);
        this.curr_page = curr_page;
        this.page_size = page_size;
        this.end_time = end_time;
        this.order = order;
        init();
    }

    private void init() {
        // Paging values are strings, so a page number such as "1" is sent as given, with no range
        // check here.
        ActivityParams params = new ActivityParams(curr_page, page_size, end_time, order);
        setRequestParams(new XhRequestParams(HttpUrl.URL.GET_ACTIVITY_LIST, ActivityListResult.class, ParamsFactory.getParamsMap(params)));
    }
}
