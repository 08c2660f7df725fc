/*
 * Holds one page of saved courses: BaseCollectionLesson has paging counts and an array of
 * LessonResult entries, each pairing a collection id with a course. The course reuses
 * LessonListResult's ListData, so only keys that type declares are kept; sample keys such as
 * address, start_time or original_price have no field there.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取已收藏课程列表
 */

public class CollectionLessonResult extends XhResult {
    /**
     * result : {"total":1,"total_page":1,"data":[{"collection_id":"19","course":{"id":"1","name":"课程1","address":"","URL":"","country":"","province":"","city":"","district":"","start_time":"2016-11-11 14:00:00","end_time":"2016-11-11 15:00:00","enrollment_start_time":"2016-11-11 10:00:00","enrollment_end_time":"2016-11-11 20:00:00","attestation_type":"0","original_price":"100","preferential_price":"0","preferential_people":"0","is_enrollment":"0","course_introduction":"123","cover_image_path":"/upload/file/20161107/1478510128.png","member_number":"0","course_type":"0,","teacher_introduction":"哈哈哈"}}]}
     */
    public BaseCollectionLesson result;

    /**
     * Counts come as numbers in the sample, 1 and 1, but are Strings here.
     */
    public static class BaseCollectionLesson implements JSONBean {
        /**
         * total : 1
         * total_page : 1
         * data : [{"collection_id":"19","course":{"id":"1","name":"课程1","address":"","URL":"","country":"","province":"","city":"","district":"","start_time":"2016-11-11 14:00:00","end_time":"2016-11-11 15:00:00","enrollment_start_time":"2016-11-11 10:00:00","enrollment_end_time":"2016-11-11 20:00:00","attestation_type":"0","original_price":"100","preferential_price":"0","preferential_people":"0","is_enrollment":"0","course_introduction":"123","cover_image_path":"/upload/file/20161107/1478510128.png","member_number":"0","course_type":"0,","teacher_introduction":"哈哈哈"}}]
         */

        public String total;
        public String total_page;
        public LessonResult[] data;

        /**
         * Despite its name this is one list entry, not a full result; collection_id and course.id
         * are separate, 19 and 1 in the sample.
         */
        public static class LessonResult implements JSONBean {
            /**
             * collection_id : 19
             * course : {"id":"1","name":"课程1","address":"","URL":"","country":"","province":"","city":"","district":"","start_time":"2016-11-11 14:00:00","end_time":"2016-11-11 15:00:00","enrollment_start_time":"2016-11-11 10:00:00","enrollment_end_time":"2016-11-11 20:00:00","attestation_type":"0","original_price":"100","preferential_price":"0","preferential_people":"0","is_enrollment":"0","course_introduction":"123","cover_image_path":"/upload/file/20161107/1478510128.png","member_number":"0","course_type":"0,","teacher_introduction":"哈哈哈"}
             */

            public String collection_id;
            /**
             * course_type arrives as "0," in the sample, a comma-separated form; String.split on
             * commas gives just "0", since trailing empty parts are dropped.
             */
            public LessonListResult.BaseListResult.ListData course;
        }
    }

}
