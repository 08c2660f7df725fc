/*
 * Holds one course's detail in result as BaseLessonDetail: course metadata, counters, a saved flag
 * and a video array of VideoData entries. Each VideoData links back through course_id and carries
 * path, title, duration, author and a try duration. All values are Strings.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取课程详情接口
 */

public class LessonDetailResult extends XhResult {
    /**
     * result : {"id":"1","name":"标题","cover_image_path":"/files/audio/basketball.png","could_look":"1","release_type":"0","course_type":"0","home_promotion":"1","count_buy":"0","spend":"11","label_ids":["2","4"],"video_count":"8","creator_id":"1","created":"2016-08-10 15:39:34","real_count_reader":"0","fake_count_reader":"1","base_count_reader":"1","link_address":"课程链接","is_collection":"1","video":[{"course_id":"1","path":"视频地址","title":"视频标题","duration":"00:00:00","author_name":"作者","try_duration":"","real_count_reader":"0"},{"course_id":"1","path":"视频地址","title":"视频标题","duration":"00:00:00","author_name":"作者","try_duration":"","real_count_reader":"0"},{"course_id":"1","path":"视频地址","title":"视频标题","duration":"00:00:00","author_name":"作者","try_duration":"","real_count_reader":"0"}]}
     */
    public BaseLessonDetail result;

    /**
     * is_collection travels inside this detail, so the saved state comes with the course data.
     */
    public static class BaseLessonDetail implements JSONBean {
        /**
         * id : 1
         * name : 标题
         * cover_image_path : /files/audio/basketball.png
         * could_look : 1
         * release_type : 0
         * course_type : 0
         * home_promotion : 1
         * count_buy : 0
         * spend : 11
         * label_ids : ["2","4"]
         * video_count : 8
         * creator_id : 1
         * created : 2016-08-10 15:39:34
         * real_count_reader : 0
         * fake_count_reader : 1
         * base_count_reader : 1
         * link_address : 课程链接
         * is_collection : 1
         * video : [{"course_id":"1","path":"视频地址","title":"视频标题","duration":"00:00:00","author_name":"作者","try_duration":"","real_count_reader":"0"},{"course_id":"1","path":"视频地址","title":"视频标题","duration":"00:00:00","author_name":"作者","try_duration":"","real_count_reader":"0"},{"course_id":"1","path":"视频地址","title":"视频标题","duration":"00:00:00","author_name":"作者","try_duration":"","real_count_reader":"0"}]
         */
        public String id;
        public String name;
        public String cover_image_path;
        /**
         * could_look and release_type are codes as text, "1" and "0" in the sample.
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
        public String label_ids;
        /**
         * A separate declared count; the sample says 8 while video holds 3 entries, so use
         * video.length for what was returned.
         */
        public String video_count;
        public String creator_id;
        public String created;
        /**
         * Reader counts split three ways: real 0, fake 1 and base 1 in the sample.
         */
        public String real_count_reader;
        public String fake_count_reader;
        public String base_count_reader;
        public String link_address;
        /**
         * Saved flag as text, "1" in the sample.
         */
        public String is_collection;
        public VideoData[] video;

        /**
         * One video; course_id ties it to the course id above, "1" in every sample entry.
         */
        public static class VideoData implements JSONBean{
            /**
             * course_id : 1
             * path : 视频地址
             * title : 视频标题
             * duration : 00:00:00
             * author_name : 作者
             * try_duration :
             * real_count_reader : 0
             */
            public String course_id;
            public String path;
            public String title;
            /**
             * Duration text in hh:mm:ss form, 00:00:00 in the sample.
             */
            public String duration;
            public String author_name;
            /**
             * Empty in the sample; an empty string here is distinct from a duration such as
             * 00:00:00.
             */
            public String try_duration;
            public String real_count_reader;

        }
    }
}
