/*
 * Holds one page of activity listings as a tree of public fields: result wraps BaseActivityResult,
 * which carries paging counts and an array of ActivityData entries. Every leaf value is a String,
 * including prices, counts and ids, so any math or comparison needs a parse first. Field names are
 * spelled as the keys in the sample JSON.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 活动列表JsonBean
 */

public class ActivityListResult extends XhResult {
    /**
     * result : {"total":"25","total_page":3,
     * "data":[{"id":"1","name":"活动1","address":"四川省-成都市-武侯区","start_time":"2016-11-11 14:00:00","end_time":"2016-11-11 15:00:00","enroll_start_time":"2016-11-11 14:00:00","enroll_end_time":"2016-11-11 15:00:00","original_price":"8.88","discount_price":"5.21","discount_person":"500","enroll_status":1,"detail":"","cover_image_path":"/files/images/activity/basketball.png","province_id":"510000","city_id":"510100","district_id":"510107","city_name":"成都市","detail_url":"","detail_image_path":""}]}
     */
    public BaseActivityResult result;

    /**
     * Paging wrapper; the sample pairs total 25 with total_page 3, while data holds the entries
     * themselves.
     */
    public static class BaseActivityResult implements JSONBean {
        /**
         * total : 25
         * total_page : 3
         * data : [{"id":"1","name":"活动1","address":"四川省-成都市-武侯区","start_time":"2016-11-11 14:00:00","end_time":"2016-11-11 15:00:00","enroll_start_time":"2016-11-11 14:00:00","enroll_end_time":"2016-11-11 15:00:00","original_price":"8.88","discount_price":"5.21","discount_person":"500","enroll_status":1,"detail":"","cover_image_path":"/files/images/activity/basketball.png","province_id":"510000","city_id":"510100","district_id":"510107","city_name":"成都市","detail_url":"","detail_image_path":""}]
         */
        public String total;
        /**
         * Declared String although the sample sends total_page as the bare number 3.
         */
        public String total_page;
        /**
         * Its length, not total, gives how many activities this response holds.
         */
        public ActivityData[] data;

        /**
         * One activity with schedule, enrollment window, price pair and location ids; the sample
         * keys detail_url and detail_image_path have no field here, so they are not kept.
         */
        public static class ActivityData implements JSONBean {
            /**
             * id : 1
             * name : 活动1
             * address : 四川省-成都市-武侯区
             * start_time : 2016-11-11 14:00:00
             * end_time : 2016-11-11 15:00:00
             * enroll_start_time : 2016-11-11 14:00:00
             * enroll_end_time : 2016-11-11 15:00:00
             * original_price : 8.88
             * discount_price : 5.21
             * discount_person : 500
             * enroll_status : 1
             * detail :
             * cover_image_path : /files/images/activity/basketball.png
             * province_id : 510000
             * city_id : 510100
             * district_id : 510107
             * city_name : 成都市
             * detail_url :
             * detail_image_path :
             */
            public String id;
            public String name;
            public String address;
            public String start_time;
            public String end_time;
            public String enroll_start_time;
            public String enroll_end_time;
            /**
             * Prices are text such as 8.88 and 5.21 in the sample; parse before comparing, since
             * string order puts "10.00" before "8.88".
             */
            public String original_price;
            public String discount_price;
            public String discount_person;
            /**
             * Sent as the number 1 in the sample but kept as a String, so compare with "1", not 1.
             */
            public String enroll_status;
            public String detail;
            /**
             * A relative path starting with a slash, with no host part.
             */
            public String cover_image_path;
            /**
             * Region comes as three separate ids next to the readable address and city_name.
             */
            public String province_id;
            public String city_id;
            public String district_id;
            public String city_name;

        }
    }
}
