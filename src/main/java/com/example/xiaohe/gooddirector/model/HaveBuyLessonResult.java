/*
 * Holds one page of bought courses, where each BuyLessonData entry carries only actual_price as a
 * String.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取已购买课程接口
 */

public class HaveBuyLessonResult extends XhResult {
    /**
     * result : {"total":1,"total_page":1,"data":[{"actual_price":"100"}]}
     */
    public BaseBuyLesson result;

    public static class BaseBuyLesson implements JSONBean{
        /**
         * total : 1
         * total_page : 1
         * data : [{"actual_price":"100"}]
         */
        public String total;
        public String total_page;
        public BuyLessonData[] data;

        /**
         * Only actual_price is kept; the sample's "100" must be parsed before summing.
         */
        public static class BuyLessonData implements JSONBean{
            /**
             * actual_price : 100
             */
            public String actual_price;

        }
    }
}
