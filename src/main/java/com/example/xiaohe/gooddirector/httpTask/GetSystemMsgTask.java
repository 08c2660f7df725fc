/*
 * Prepares a paged request for a member's system messages between time_start and time_end. init()
 * builds SystemMsgParams from the stored values plus the context and registers a GET_SYSTEM_MSG
 * request whose reply becomes GetSystemMsgResult.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.GetSystemMsgResult;
import com.example.xiaohe.gooddirector.requestParams.SystemMsgParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class GetSystemMsgTask extends BaseTask<GetSystemMsgResult> {
    private String member_id;
    private String time_start;
    private String time_end;
    private String curr_page;
    private String page_size;
    private String created;

    public GetSystemMsgTask(Activity activity, LogoutListener listener, String member_id, String time_start, String time_end, String curr_page, String page_size, String created) {
        super(activity, listener);
        this.member_id = member_id;
        this.time_start = time_start;
        this.time_end = time_end;
        this.curr_page = curr_page;
        this.page_size = page_size;
        this.created = created;
        // Called only after every field is set, because init() reads all six.
        init();
    }

    private void init() {
        // context is not declared in this class, so it comes from the superclass. It is passed
        // first, ahead of the six request values.
        SystemMsgParams params = new SystemMsgParams(context,member_id,time_start,time_end,curr_page,page_size,created);
        setRequestParams(new XhRequestParams(HttpUrl.URL.GET_SYSTEM_MSG, GetSystemMsgResult.class, ParamsFactory.getParamsMap(params)));
    }
}
