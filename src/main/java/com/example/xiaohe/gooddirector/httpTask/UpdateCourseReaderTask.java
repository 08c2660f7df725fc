/*
 * Builds a request to UPDATE_COURSE_READER that sends a single id and expects an XhResult. After
 * the base constructor runs, the id is stored and init() wraps it in the nested
 * UpdateCourseReaderParams. init() then converts that object with ParamsFactory.getParamsMap and
 * registers it via setRequestParams.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.requestParams.BaseParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 *更新阅读量
 */
public class UpdateCourseReaderTask extends BaseTask<XhResult>{
    private String id;

    /**
     * It takes an Activity and passes no progress message, so it uses the two-argument base
     * constructor, unlike the tasks that show one.
     */
    public UpdateCourseReaderTask(Activity activity, LogoutListener logoutListener,String id) {
        super(activity, logoutListener);
        this.id = id;
        // init() reads the id field, so it has to follow the assignment above.
        init();
    }

    private void  init(){
        UpdateCourseReaderParams  params = new UpdateCourseReaderParams(id);
        XhRequestParams xhRequestParams = new XhRequestParams(HttpUrl.URL.UPDATE_COURSE_READER, XhResult.class, ParamsFactory.getParamsMap(params));
        setRequestParams(xhRequestParams);
    }

    /**
     * Holds only the id for ParamsFactory.getParamsMap; being private and static, it is built only
     * by this task and keeps no link to the task instance.
     */
    private static class UpdateCourseReaderParams extends BaseParams{

        private String id;

        public UpdateCourseReaderParams(String id) {
            this.id = id;
        }
    }
}
