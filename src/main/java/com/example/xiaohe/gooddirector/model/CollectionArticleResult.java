/*
 * Holds one page of saved articles: BaseCollection gives paging counts and an array of
 * CollectionDatas, each pairing a collection id with an article. The article reuses
 * GetArticleListResult's ArticleDatas shape, so a field added there also appears here.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取已收藏文章列表
 */

public class CollectionArticleResult extends XhResult {
    /**
     * result : {"total":1,"total_page":1,"data":[{"collection_id":"15","article":{"id":"2","title":"2标题","cover_image_path":"/files/article/1488867274595.jpg","content":"内容","biography":"摘要","display_author_name":"作者","biology":["1","2"],"real_count_reader":"0","member_id":"0","type_id":"0","label_id":"1","creator_id":"1","created":"2017-03-07 15:23:08"}}]}
     */

    public BaseCollection result;

    /**
     * total and total_page are numbers in the sample, 1 and 1, but Strings here.
     */
    public static class BaseCollection implements JSONBean {
        /**
         * total : 1
         * total_page : 1
         * data : [{"collection_id":"15","article":{"id":"2","title":"2标题","cover_image_path":"/files/article/1488867274595.jpg","content":"内容","biography":"摘要","display_author_name":"作者","biology":["1","2"],"real_count_reader":"0","member_id":"0","type_id":"0","label_id":"1","creator_id":"1","created":"2017-03-07 15:23:08"}}]
         */
        public String total;
        public String total_page;
        public CollectionDatas[] data;

        /**
         * collection_id and article.id are separate values; the sample pairs 15 with 2, so the two
         * are not interchangeable.
         */
        public static class CollectionDatas implements JSONBean {
            /**
             * collection_id : 15
             * article : {"id":"2","title":"2标题","cover_image_path":"/files/article/1488867274595.jpg","content":"内容","biography":"摘要","display_author_name":"作者","biology":["1","2"],"real_count_reader":"0","member_id":"0","type_id":"0","label_id":"1","creator_id":"1","created":"2017-03-07 15:23:08"}
             */
            public String collection_id;
            /**
             * Shares the ArticleDatas type; sample keys such as biology and creator_id have no
             * field there.
             */
            public GetArticleListResult.BaseGetArticleList.ArticleDatas article;
        }
    }

}
