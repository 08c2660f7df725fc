/*
 * Holds one page of courses: result wraps BaseListResult with paging counts and an array of
 * ListData. ListData is also the course type inside CollectionLessonResult, so its field list
 * decides which keys both responses keep. Every value, including label_ids, is a String.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取课程列表接口
 */

public class LessonListResult extends XhResult {
    /**
     * result : {"total":"25","total_page":"3","data":[{"id":"1","name":"标题1","could_look":"1","release_type":"0","course_type":"0","home_promotion":"1","count_buy":"0","spend":"11","label_ids":["1","3"],"video_count":"8","creator_id":"1","created":"2016-08-10 15:39:34","cover_image_path":"","real_count_reader":"0","fake_count_reader":"0","base_count_reader":"0","link_address":"课程链接","try_look":"1","course_introduction":"课程介绍","author_name":"作者名字","teacher_introduction":"老师介绍"}]}
     */
    public BaseListResult result;

    /**
     * Sample: total "25" over total_page "3", both quoted.
     */
    public static class BaseListResult implements JSONBean {
        /**
         * total : 25
         * total_page : 3
         * data : [{"id":"1","name":"标题1","could_look":"1","release_type":"0","course_type":"0","home_promotion":"1","count_buy":"0","spend":"11","label_ids":["1","3"],"video_count":"8","creator_id":"1","created":"2016-08-10 15:39:34","cover_image_path":"","real_count_reader":"0","fake_count_reader":"0","base_count_reader":"0","link_address":"课程链接","try_look":"1","course_introduction":"课程介绍","author_name":"作者名字","teacher_introduction":"老师介绍"}]
         */
        public String total;
        public String total_page;
        public ListData[] data;

        /**
         * One course summary with access codes, price text, counters, link and introductions.
         */
        public static class ListData implements JSONBean {
            /**
             * id : 1
             * name : 标题1
             * could_look : 1
             * release_type : 0
             * course_type : 0
             * home_promotion : 1
             * count_buy : 0
             * spend : 11
             * label_ids : ["1","3"]
             * video_count : 8
             * creator_id : 1
             * created : 2016-08-10 15:39:34
             * cover_image_path :
             * real_count_reader : 0
             * fake_count_reader : 0
             * base_count_reader : 0
             * link_address : 课程链接
             * try_look : 1
             * course_introduction : 课程介绍
             * author_name : 作者名字
             * teacher_introduction : 老师介绍
             */
            public String id;
            public String name;
            /**
             * could_look and try_look are codes as text, both "1" in the sample.
             */
            public String could_look;
            public String release_type;
            public String course_type;
            public String home_promotion;
            public String count_buy;
            /**
             * "11" in the sample; parse before arithmetic.
             */
            public String spend;
            /**
             * A declared count only; ListData has no video array to check it against.
             */
            public String video_count;
            public String creator_id;
            public String created;
            public String cover_image_path;
            /**
             * Reader counts in three parts, real, fake and base, all "0" in the sample.
             */
            public String real_count_reader;
            public String fake_count_reader;
            public String base_count_reader;
            /**
             * Text as the server sends it, with no check done here.
             */
            public String link_address;
            public String try_look;
            public String course_introduction;
            public String author_name;
            public String teacher_introduction;
            /**
             * Declared as one String; the sample's label_ids value lists ids "1" and "3".
             */
            public String label_ids;
        }
    }
}
