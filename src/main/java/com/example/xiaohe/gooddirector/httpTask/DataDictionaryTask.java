/*
 * Fetches data-dictionary entries for one category id and parses them as DataDictionaryResult. The
 * constructor stores pid and calls init, which wraps it in DataDictionaryParams and registers the
 * mapped fields for the data-dictionary URL.
 */
package com.example.xiaohe.gooddirector.httpTask;

import com.example.xiaohe.gooddirector.model.DataDictionaryResult;
import com.example.xiaohe.gooddirector.requestParams.DataDictionaryParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class DataDictionaryTask extends BaseTask<DataDictionaryResult> {

    //分类编号
    private String pid;

    /**
     * Uses the no-argument super constructor: no context, logout listener or progress message.
     */
    public DataDictionaryTask(String pid) {
        this.pid = pid;
        // init reads pid, so it must run after the assignment.
        init();
    }

    private void init(){
        DataDictionaryParams params = new DataDictionaryParams(pid);
        setRequestParams(new XhRequestParams(HttpUrl.URL.DATA_DICTIONARY, DataDictionaryResult.class, ParamsFactory.getParamsMap(params)));
    }
}
