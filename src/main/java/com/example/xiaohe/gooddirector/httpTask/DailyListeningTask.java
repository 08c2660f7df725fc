/*
 * Requests the daily-listening data as a DailyListeningResult with no request-specific fields. The
 * constructor sets the request directly instead of through an init method.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.DailyListeningResult;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class DailyListeningTask extends BaseTask<DailyListeningResult> {
    public DailyListeningTask(Activity activity, LogoutListener logoutListener) {
        super(activity, logoutListener);
        // null is passed because this request carries no parameter object of its own.
        setRequestParams(new XhRequestParams(HttpUrl.URL.DAILY_LISTENING, DailyListeningResult.class,
                ParamsFactory.getParamsMap(null)));
    }
}
