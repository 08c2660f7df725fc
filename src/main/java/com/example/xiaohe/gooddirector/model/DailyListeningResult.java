/*
 * Holds the detail of one daily audio item in result as a flat BaseDailyListening, with no paging.
 * Its fields mirror GetAudioListResult's AudioContent, including label_infos built from
 * DataDictionaryResult entries, but it is a separate type, so a change to one is not picked up by
 * the other. All scalar values are Strings.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取早晚听音频详情接口
 */

public class DailyListeningResult extends XhResult {
    /**
     * result : {"id":"1","title":"你哈哈哈","file_path":"音频地址","file_name":"音频名字","biography":"摘要","file_size":"1024","label_id":"2","real_count_reader":"0","member_id":"0","type_id":"4","creator_id":"1","created":"2016-08-10 15:39:34","audio_duration":"00:10:00","type_name":"类型","count_comment":"0","count_share":"0","count_collection":"0","count_praise":"0","content":"首页是指用户进入产品/网站后，一般会遇到的第一个页面。在手机App中，首页以导航的形式出现，通常会包含多条功能，如“爆文”和“每日听”，由于app在屏幕显示面积有限，用户在首页点击某一条进去后，遇到新的子页面，就把首页看作“上一级”。","label_infos":[{"id":"2","code":"","name":"故事大全","pid":"0"}],"cover_image_path":"/upload/file/20161107/1478510097.png","author_title":"主持人","author_img":"/upload/file/20161107/1478509983.png","display_author_name":"主播","status":"2","base_count_reader":"0","real_count_reader":"4","fake_count_reader":"0"}
     */
    public BaseDailyListening result;

    /**
     * One record: text content, file info, author display fields, counters and label details.
     */
    public static class BaseDailyListening implements JSONBean {
        /**
         * id : 1
         * title : 你哈哈哈
         * file_path : 音频地址
         * file_name : 音频名字
         * biography : 摘要
         * file_size : 1024
         * label_id : 2
         * real_count_reader : 0
         * member_id : 0
         * type_id : 4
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
         * cover_image_path : /upload/file/20161107/1478510097.png
         * author_title : 主持人
         * author_img : /upload/file/20161107/1478509983.png
         * display_author_name : 主播
         * status : 2
         * base_count_reader : 0
         * real_count_reader : 4
         * fake_count_reader : 0
         */
        public String id;
        public String title;
        public String file_path;
        public String file_name;
        public String biography;
        /**
         * Size as text such as "1024"; parse before any size math.
         */
        public String file_size;
        /**
         * label_id holds one id while label_infos can hold several dictionary entries; in the
         * sample both point at id 2.
         */
        public String label_id;
        /**
         * Reader counts are kept apart as base, real and fake, 0, 4 and 0 in the sample; any total
         * shown is left to the caller.
         */
        public String real_count_reader;
        public String member_id;
        public String type_id;
        public String creator_id;
        public String created;
        /**
         * Duration as text in hh:mm:ss form, 00:10:00 in the sample, so it needs parsing before
         * use as a number.
         */
        public String audio_duration;
        public String type_name;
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
        public String base_count_reader;
        public String fake_count_reader;
        /**
         * Reuses the dictionary entry type, each with id, code, name and pid; code is empty in the
         * sample.
         */
        public DataDictionaryResult.BaseDataDictionary[] label_infos;
    }
}
