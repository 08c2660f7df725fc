/*
 * Holds one page of audio items: result wraps BaseAudio, whose paging counts sit beside an array
 * of AudioContent records. AudioContent is also the audio type in CollectionAudioResult, so its
 * field list controls both responses. Each record carries label_infos, an array of
 * DataDictionaryResult entries, next to a single label_id. All scalar values are Strings.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取语录列表
 */

public class GetAudioListResult extends XhResult {
    /**
     * result : {"total":"25","total_page":"3","data":[{"id":"1","title":"你哈哈哈","file_path":"音频地址","file_name":"音频名字","biography":"摘要","file_size":"1024","label_id":"1","real_count_reader":"0","member_id":"0","type_id":"0","creator_id":"1","created":"2016-08-10 15:39:34","audio_duration":"00:10:00","type_name":"类型","count_comment":"0","count_share":"0","count_collection":"0","count_praise":"0","content":"首页是指用户进入产品/网站后，一般会遇到的第一个页面。在手机App中，首页以导航的形式出现，通常会包含多条功能，如“爆文”和“每日听”，由于app在屏幕显示面积有限，用户在首页点击某一条进去后，遇到新的子页面，就把首页看作“上一级”。","label_infos":[{"id":"2","code":"","name":"故事大全","pid":"0"}],"cover_image_path":"/files/audio/basketball.png","author_title":"主持人","display_author_name":"主播","status":"2","base_count_reader":"0","real_count_reader":"4","fake_count_reader":"0"}]}
     */
    public BaseAudio result;

    /**
     * Paging wrapper; the sample sends total "25" and total_page "3" as quoted strings, matching
     * the String fields.
     */
    public static class BaseAudio implements JSONBean {
        /**
         * total : 25
         * total_page : 3
         * data : [{"id":"1","title":"你哈哈哈","file_path":"音频地址","file_name":"音频名字","biography":"摘要","file_size":"1024","label_id":"1","real_count_reader":"0","member_id":"0","type_id":"0","creator_id":"1","created":"2016-08-10 15:39:34","audio_duration":"00:10:00","type_name":"类型","count_comment":"0","count_share":"0","count_collection":"0","count_praise":"0","content":"首页是指用户进入产品/网站后，一般会遇到的第一个页面。在手机App中，首页以导航的形式出现，通常会包含多条功能，如“爆文”和“每日听”，由于app在屏幕显示面积有限，用户在首页点击某一条进去后，遇到新的子页面，就把首页看作“上一级”。","label_infos":[{"id":"2","code":"","name":"故事大全","pid":"0"}],"cover_image_path":"/files/audio/basketball.png","author_title":"主持人","display_author_name":"主播","status":"2","base_count_reader":"0","real_count_reader":"4","fake_count_reader":"0"}]
         */
        public String total;
        public String total_page;
        /**
         * Its length is how many items this response holds, which can differ from total.
         */
        public AudioContent[] data;

        /**
         * One audio record: file location and size, text content, author display fields, type,
         * status and counters; author_img is declared though the list sample omits it, so it stays
         * null unless assigned.
         */
        public static class AudioContent implements JSONBean {
            /**
             * id : 1
             * title : 你哈哈哈
             * file_path : 音频地址
             * file_name : 音频名字
             * biography : 摘要
             * file_size : 1024
             * label_id : 1
             * real_count_reader : 0
             * member_id : 0
             * type_id : 0
             * creator_id : 1
             * created : 2016-08-10 15:39:34
             * audio_duration : 00:10:00
             * type_name : 类型
             * count_comment : 0
             * count_share : 0
             * count_collection : 0
             * count_praise : 0
             * content : 首页是指用户进入产品/网站后，一般会遇到的第一个页面。在手机App中，首页以导航的形式出现，通常会包含多条功能，如“爆文”和“每日听”，由于app在屏幕显示面积有限，用户在首页点击某一条进去后，遇到新的子页面，就把首页看作“上一级”。
             * label_infos : [{"id":"2","code":"","name":"故事大全","pid":"0"}]
             * cover_image_path : /files/audio/basketball.png
             * author_title : 主持人
             * display_author_name : 主播
             * status : 2
             * base_count_reader : 0
             * real_count_reader : 4
             * fake_count_reader : 0
             */
            public String id;
            public String title;
            /**
             * Location of the audio file as the server sends it; nothing here adds a host.
             */
            public String file_path;
            public String file_name;
            public String biography;
            /**
             * Size as text, "1024" in this sample and "1024KB" in the collection sample, so strip
             * any unit before parsing.
             */
            public String file_size;
            /**
             * One label id while label_infos may list several; the sample gives label_id 1 but
             * label_infos id 2, so the two need not agree.
             */
            public String label_id;
            public String real_count_reader;
            public String member_id;
            public String type_id;
            public String creator_id;
            public String created;
            /**
             * Duration text in hh:mm:ss form such as 00:10:00; converting gives 0*3600 + 10*60 + 0
             * = 600 seconds.
             */
            public String audio_duration;
            public String type_name;
            /**
             * Counters as text, all "0" in the sample.
             */
            public String count_comment;
            public String count_share;
            public String count_collection;
            public String count_praise;
            public String content;
            public String cover_image_path;
            public String author_title;
            public String author_img;
            public String display_author_name;
            /**
             * Status code as text, "2" in the sample.
             */
            public String status;
            /**
             * Reader counts kept in three parts, base, real and fake, 0, 4 and 0 in the sample.
             */
            public String base_count_reader;
            public String fake_count_reader;
            /**
             * Dictionary entries with id, code, name and pid, here one entry with an empty code.
             */
            public DataDictionaryResult.BaseDataDictionary[] label_infos;
        }
    }

}
