/*
 * Builds the query for an activity list from optional strings: paging values go into one map and
 * filters into another. An argument that is null or empty adds no entry.
 */
package com.example.xiaohe.gooddirector.requestParams;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityParams extends BaseParams {
    public ActivityParams(String currPage, String pageSize, String endTime,
                      String order) {
        if(!TextUtils.isEmpty(currPage)){
            page_infos.put("curr_page", currPage);
        }
        if(!TextUtils.isEmpty(pageSize)){
            page_infos.put("page_size", pageSize);
        }
        if(!TextUtils.isEmpty(endTime)){
            conditions.put("end_time", endTime);
        }
        if(!TextUtils.isEmpty(order)){
            conditions.put("order", order);
        }
    }

    /**
     * Field initializers run before the constructor body, so both maps already exist when the
     * constructor fills them.
     */
    private Map<String, String> conditions = new HashMap<>();;
    private Map<String, String> page_infos = new HashMap<>();
}
