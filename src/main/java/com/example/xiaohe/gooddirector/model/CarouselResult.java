/*
 * Holds one page of carousel images: result wraps BaseCarousel, whose paging counts sit beside an
 * array of ImageDatas entries. All leaf values are Strings, so flags, sort keys and counters need
 * parsing before use. ImageDatas also declares is_delete, a key the sample entries do not include.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取轮播图JsonBean
 */

public class CarouselResult extends XhResult {
    /**
     * result : {"total":"5","total_page":1,"data":[{"id":"1","title":"轮播图1","path":"","click":"0","sort":"1","url":"www.xxx.com","is_show":"1","platform_ids":"1","creator_id":"1","created":"2016-08-10 15:39:34","modifier_id":"0","modified":"0"},{"id":"2","title":"轮播图2","path":"","click":"0","sort":"2","url":"www.xxx.com","is_show":"1","platform_ids":"1","creator_id":"1","created":"2016-08-10 15:39:43","modifier_id":"0","modified":"0"},{"id":"3","title":"轮播图3","path":"","click":"0","sort":"3","url":"www.xxx.com","is_show":"1","platform_ids":"1","creator_id":"1","created":"2016-08-10 15:39:50","modifier_id":"0","modified":"0"},{"id":"4","title":"轮播图4","path":"","click":"0","sort":"4","url":"www.xxx.com","is_show":"1","platform_ids":"1","creator_id":"1","created":"2016-08-10 15:39:57","modifier_id":"0","modified":"0"},{"id":"5","title":"轮播图5","path":"","click":"0","sort":"5","url":"www.xxx.com","is_show":"1","platform_ids":"1","creator_id":"1","created":"2016-08-10 15:40:09","modifier_id":"0","modified":"0"}]}
     */
    public BaseCarousel result;

    /**
     * Paging wrapper; in the sample total is 5 and total_page 1, and data lists all five entries.
     */
    public static class BaseCarousel implements JSONBean {
        /**
         * total : 5
         * total_page : 1
         * data : [{"id":"1","title":"轮播图1","path":"","click":"0","sort":"1","url":"www.xxx.com","is_show":"1","platform_ids":"1","creator_id":"1","created":"2016-08-10 15:39:34","modifier_id":"0","modified":"0"},{"id":"2","title":"轮播图2","path":"","click":"0","sort":"2","url":"www.xxx.com","is_show":"1","platform_ids":"1","creator_id":"1","created":"2016-08-10 15:39:43","modifier_id":"0","modified":"0"},{"id":"3","title":"轮播图3","path":"","click":"0","sort":"3","url":"www.xxx.com","is_show":"1","platform_ids":"1","creator_id":"1","created":"2016-08-10 15:39:50","modifier_id":"0","modified":"0"},{"id":"4","title":"轮播图4","path":"","click":"0","sort":"4","url":"www.xxx.com","is_show":"1","platform_ids":"1","creator_id":"1","created":"2016-08-10 15:39:57","modifier_id":"0","modified":"0"},{"id":"5","title":"轮播图5","path":"","click":"0","sort":"5","url":"www.xxx.com","is_show":"1","platform_ids":"1","creator_id":"1","created":"2016-08-10 15:40:09","modifier_id":"0","modified":"0"}]
         */
        public String total;
        public String total_page;
        /**
         * Array length gives how many images are held in this response.
         */
        public ImageDatas[] data;

        /**
         * One carousel slide: title, image path, link url, display flag and audit fields.
         */
        public static class ImageDatas implements JSONBean {
            /**
             * id : 1
             * title : 轮播图1
             * path :
             * click : 0
             * sort : 1
             * url : www.xxx.com
             * is_show : 1
             * platform_ids : 1
             * creator_id : 1
             * created : 2016-08-10 15:39:34
             * modifier_id : 0
             * modified : 0
             */
            public String id;
            public String title;
            public String path;
            /**
             * Click counter as text, "0" in every sample entry.
             */
            public String click;
            /**
             * Sort key as text, "1" through "5" in the sample; sorting these as strings puts "10"
             * before "2", so parse to int first when ordering more than nine slides.
             */
            public String sort;
            public String url;
            /**
             * Display flag as text; every sample entry sends "1".
             */
            public String is_show;
            /**
             * Kept as one String; the sample holds the single id "1".
             */
            public String platform_ids;
            public String creator_id;
            public String created;
            public String modifier_id;
            /**
             * The sample sends "0" here rather than a timestamp like created, so a date parser
             * reading it meets a plain zero.
             */
            public String modified;
            /**
             * Absent from the sample entries; if nothing assigns it, it keeps Java's default of
             * null.
             */
            public String is_delete;
        }
    }
}
