/*
 * Prepares one paged request for a member's activity list. The constructor stores the member,
 * order type, page and page size, and init() packs them into MyActivityListParams. It flattens
 * them to a map through ParamsFactory and hands BaseTask an XhRequestParams aimed at
 * HttpUrl.URL.MY_ACTIVITY_LIST, whose reply is read as MyActivityListResult.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.MyActivityListResult;
import com.example.xiaohe.gooddirector.requestParams.MyActivityListParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class GetMyActivityListTask extends BaseTask<MyActivityListResult> {
    private String member_id;
    private String order_type;
    private String curr_page;
    private String page_size;

    public GetMyActivityListTask(Activity activity, LogoutListener listener, String member_id, String order_type, String curr_page, String page_size) {
        super(activity, listener);
        this.member_id = member_id;
        this.order_type = order_type;
        this.curr_page = curr_page;
        this.page_size = page_size;
        // init() runs last because it reads the four fields; during the super call they have not
        // been assigned yet and are still null.
        init();
    }

    private void init() {
        MyActivityListParams params = new MyActivityListParams(member_id,order_type,curr_page,page_size);
        setRequestParams(new XhRequestParams(HttpUrl.URL.MY_ACTIVITY_LIST, MyActivityListResult.class, ParamsFactory.getParamsMap(params)));
    }

}
