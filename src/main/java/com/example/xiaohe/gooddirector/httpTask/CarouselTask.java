/*
 * Prepares a paged request for carousel items filtered by title, parsed into CarouselResult. The
 * constructor passes only the activity and logout listener to BaseTask and stores the paging and
 * title strings. It then calls init, which wraps them in GetCarouselParams, turns that into a map
 * with ParamsFactory and registers it as the request for the get-carousel URL.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.CarouselResult;
import com.example.xiaohe.gooddirector.requestParams.GetCarouselParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class CarouselTask extends BaseTask<CarouselResult> {

    //当前页
    private String curr_page;
    //每页数量
    private String page_size;
    //标题
    private String title;

    /**
     * Paging values come in as strings and are sent as given. There is no progress message.
     */
    public CarouselTask(Activity activity, LogoutListener logoutListener, String curr_page, String page_size, String title) {
        super(activity, logoutListener);
        this.curr_page = curr_page;
        this.page_size = page_size;
        this.title = title;
        // init reads the three fields, so it must follow their assignment.
        init();
    }

    private void init(){
        GetCarouselParams params = new GetCarouselParams(curr_page, page_size,   title);
        setRequestParams(new XhRequestParams(HttpUrl.URL.GET_CAROUSEL, CarouselResult.class, ParamsFactory.getParamsMap(params)));
    }
}
