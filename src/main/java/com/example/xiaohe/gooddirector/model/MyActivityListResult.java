/*
 * Holds one page of the user's activity sign-ups: BaseMyActivityList carries three paging values
 * and an array of MyActivityData, each an order id plus activity details, all Strings.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取我的活动列表JsonBean
 */

public class MyActivityListResult extends XhResult {
    /**
     * result : {"total":"1","total_page":1,"count_page":1,"data":[{"order_id":"25","id":"1","name":"活动1","address":"四川省-成都市-武侯区","start_time":"2016-11-11 14:00:00","end_time":"2016-11-11 15:00:00","count_person":"500","cover_image_path":"/files/images/activity/basketball.png","person_name":"李白","city_name":"成都市"}]}
     */
    public BaseMyActivityList result;

    /**
     * Besides total and total_page it keeps count_page; the sample gives 1, 1 and 1, with
     * total_page sent as a bare number.
     */
    public static class BaseMyActivityList implements JSONBean {
        /**
         * total : 1
         * total_page : 1
         * count_page : 1
         * data : [{"order_id":"25","id":"1","name":"活动1","address":"四川省-成都市-武侯区","start_time":"2016-11-11 14:00:00","end_time":"2016-11-11 15:00:00","count_person":"500","cover_image_path":"/files/images/activity/basketball.png","person_name":"李白","city_name":"成都市"}]
         */

        public String total;
        public String total_page;
        public String count_page;
        public MyActivityData[] data;

        /**
         * One entry: order_id and id are separate values, "25" and "1" in the sample, so they are
         * not interchangeable.
         */
        public static class MyActivityData implements JSONBean {
            /**
             * order_id : 25
             * id : 1
             * name : 活动1
             * address : 四川省-成都市-武侯区
             * start_time : 2016-11-11 14:00:00
             * end_time : 2016-11-11 15:00:00
             * count_person : 500
             * cover_image_path : /files/images/activity/basketball.png
             * person_name : 李白
             * city_name : 成都市
             */

            public String order_id;
            public String id;
            public String name;
            /**
             * The sample joins province, city and district with hyphens; splitting on "-" yields
             * three parts.
             */
            public String address;
            public String start_time;
            public String end_time;
            /**
             * Person count as text, "500" in the sample; parse before arithmetic.
             */
            public String count_person;
            public String cover_image_path;
            public String person_name;
            public String city_name;
        }
    }
}
