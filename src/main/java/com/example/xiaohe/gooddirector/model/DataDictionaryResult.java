package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取数据字典接口
 */
public class DataDictionaryResult extends XhResult {
    /**
     * result : []// id : 1
        code : 0
    name : 首页
    pid : 0
     */
    public BaseDataDictionary[] result;

    /**
     * result is an array and may be empty, as the [] in the sample shows.
     */
    public static class BaseDataDictionary implements JSONBean {
        /**
         * id : 1
         * code : 0
         * name : 首页
         * pid : 0
         */
        public String id;
        /**
         * code and pid are text. The sample gives "0" for both, and code may also be "".
         */
        public String code;
        public String name;
        public String pid;
    }
}
