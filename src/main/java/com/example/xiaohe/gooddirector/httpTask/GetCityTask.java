/*
 * Looks up regions for a city id at a given level and parses the reply as GetCityResult. It passes
 * a progress message to BaseTask. The constructor stores the two strings and calls init, which
 * wraps them in GetCitiesParams for the cities URL.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.GetCityResult;
import com.example.xiaohe.gooddirector.requestParams.GetCitiesParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class GetCityTask extends BaseTask<GetCityResult> {

    //	城市编号
    private String city_id;
    //	区域层次
    private String level;

    public GetCityTask(Context context, LogoutListener logoutListener, String progressMessage, String city_id, String level) {
        super(context, logoutListener,progressMessage);
        this.city_id = city_id;
        this.level = level;
        init();
    }

    private void init() {
        GetCitiesParams params = new GetCitiesParams(city_id, level);
        // Both fields are read here, so init is called only after both are set.
        setRequestParams(new XhRequestParams(HttpUrl.URL.GET_CITIES, GetCityResult.class, ParamsFactory.getParamsMap(params)));
    }
}
