/*
 * Holds one page of saved audio items: BaseCollectionAudio has paging counts and an array of
 * AudioDatas, each pairing a collection id with an audio record. The audio record reuses
 * GetAudioListResult's AudioContent, so that type decides which audio keys are kept.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取已收藏的语录列表
 */

public class CollectionAudioResult extends XhResult {
    /**
     * result : {"total":1,"total_page":1,"data":[{"collection_id":"20","audio":{"id":"1","cover_image_path":"","title":"2标题","content":"内容","audio_duration":"00:10:00","file_name":"音频名字","file_size":"1024KB","file_path":"音频地址","biography":"摘要","label_id":"1","display_author_name":"作者","real_count_reader":"0","member_id":"0","type_id":"0","creator_id":"1","created":"2017-03-07 16:13:21","identifier":"标志符","type_name":"类型","author_title":"作者头衔","author_img":"作者图像","status":"0"}}]}
     */
    public BaseCollectionAudio result;

    /**
     * Both counts are 1 in the sample, sent as numbers but stored as Strings.
     */
    public static class BaseCollectionAudio implements JSONBean {
        /**
         * total : 1
         * total_page : 1
         * data : [{"collection_id":"20","audio":{"id":"1","cover_image_path":"","title":"2标题","content":"内容","audio_duration":"00:10:00","file_name":"音频名字","file_size":"1024KB","file_path":"音频地址","biography":"摘要","label_id":"1","display_author_name":"作者","real_count_reader":"0","member_id":"0","type_id":"0","creator_id":"1","created":"2017-03-07 16:13:21","identifier":"标志符","type_name":"类型","author_title":"作者头衔","author_img":"作者图像","status":"0"}}]
         */
        public String total;
        public String total_page;
        public AudioDatas[] data;

        /**
         * Despite the name, holds no audio fields itself: collection_id identifies the saved
         * record and audio carries the content; the sample pairs 20 with audio id 1.
         */
        public static class AudioDatas implements JSONBean {
            /**
             * collection_id : 20
             * audio : {"id":"1","cover_image_path":"","title":"2标题","content":"内容","audio_duration":"00:10:00","file_name":"音频名字","file_size":"1024KB","file_path":"音频地址","biography":"摘要","label_id":"1","display_author_name":"作者","real_count_reader":"0","member_id":"0","type_id":"0","creator_id":"1","created":"2017-03-07 16:13:21","identifier":"标志符","type_name":"类型","author_title":"作者头衔","author_img":"作者图像","status":"0"}
             */
            public String collection_id;
            /**
             * Values like audio_duration arrive as text such as 00:10:00 and file_size as 1024KB,
             * so they need parsing before arithmetic.
             */
            public GetAudioListResult.BaseAudio.AudioContent audio;
        }
    }
}
