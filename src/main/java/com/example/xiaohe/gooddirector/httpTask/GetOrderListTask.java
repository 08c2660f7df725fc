/*
 * Prepares a paged order-list request for a member, filtered by order type. init() packs
 * member_id, order_type, curr_page and page_size into OrderListParams and registers a request for
 * HttpUrl.URL.GET_ORDER_LIST with BaseTask, parsing the reply as LessonListResult.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.LessonListResult;
import com.example.xiaohe.gooddirector.requestParams.OrderListParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class GetOrderListTask extends BaseTask<LessonListResult> {
    private String member_id;
    private String order_type;
    private String curr_page;
    private String page_size;

    public GetOrderListTask(Activity activity, LogoutListener listener, String member_id, String order_type, String curr_page, String page_size) {
        super(activity, listener);
        this.member_id = member_id;
        this.order_type = order_type;
        this.curr_page = curr_page;
        this.page_size = page_size;
        // init() must follow the assignments, since it reads these fields. All four values are
        // passed through as strings, with no checking here.
        init();
    }

    private void init() {
        OrderListParams params = new OrderListParams(member_id,order_type,curr_page,page_size);
        setRequestParams(new XhRequestParams(HttpUrl.URL.GET_ORDER_LIST, LessonListResult.class, ParamsFactory.getParamsMap(params)));
    }
}
