/*
 * Holds one page of articles: result wraps BaseGetArticleList with paging counts and an array of
 * ArticleDatas. ArticleDatas is also the article type inside CollectionArticleResult, so adding or
 * renaming a field here changes that response too. Every value, counters included, is a String.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取文章列表
 */

public class GetArticleListResult extends XhResult {
    /**
     * result : {"total":100,"total_page":10,"data":[{"id":"1","title":"1标题","cover_image_path":"/files/article/1488867274591.jpg","content":"内容","biography":"摘要","display_author_name":"作者","author_img":"方法","author_type_id":"0","real_count_reader":0,"member_id":"0","type_id":"0","label_id":"1","creator_id":"1","created":"2017-03-07 15:22:24","count_praise":"100","count_collection":"200","count_comment":"1000","base_count_reader":"1001","fake_count_reader":"0","count_attachment":"0"}]}
     */
    public BaseGetArticleList result;

    /**
     * Sample: total 100 over total_page 10, both sent as numbers but stored as Strings.
     */
    public static class BaseGetArticleList implements JSONBean {
        /**
         * total : 100
         * total_page : 10
         * data : [{"id":"1","title":"1标题","cover_image_path":"/files/article/1488867274591.jpg","content":"内容","biography":"摘要","display_author_name":"作者","author_img":"方法","author_type_id":"0","real_count_reader":0,"member_id":"0","type_id":"0","label_id":"1","creator_id":"1","created":"2017-03-07 15:22:24","count_praise":"100","count_collection":"200","count_comment":"1000","base_count_reader":"1001","fake_count_reader":"0","count_attachment":"0"}]
         */
        public String total;
        public String total_page;
        public ArticleDatas[] data;

        /**
         * One article with cover, body, summary, author display fields, category ids and counters;
         * the sample's creator_id key has no field here.
         */
        public static class ArticleDatas implements JSONBean {
            /**
             * id : 1
             * title : 1标题
             * cover_image_path : /files/article/1488867274591.jpg
             * content : 内容
             * biography : 摘要
             * display_author_name : 作者
             * author_img : 方法
             * author_type_id : 0
             * real_count_reader : 0
             * member_id : 0
             * type_id : 0
             * label_id : 1
             * created : 2017-03-07 15:22:24
             * count_praise : 100
             * count_collection : 200
             * count_comment : 1000
             * base_count_reader : 1001
             * fake_count_reader : 0
             * count_attachment : 0
             */
            public String id;
            public String title;
            public String cover_image_path;
            public String content;
            public String biography;
            public String display_author_name;
            public String author_img;
            public String author_type_id;
            /**
             * Sent as the bare number 0 in the sample, unlike the quoted counters around it.
             */
            public String real_count_reader;
            public String member_id;
            public String type_id;
            public String label_id;
            public String created;
            /**
             * Counters as text, 100, 200 and 1000 in the sample; parse to int before adding, since
             * "100" + "200" concatenates to "100200".
             */
            public String count_praise;
            public String count_collection;
            public String count_comment;
            /**
             * Reader counts are split into base, real and fake; the sample gives 1001, 0 and 0.
             */
            public String base_count_reader;
            public String fake_count_reader;
            /**
             * Attachment count as text, "0" in the sample.
             */
            public String count_attachment;

        }
    }

}
