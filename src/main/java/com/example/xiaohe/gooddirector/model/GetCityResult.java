/*
 * Holds a city list three levels deep: result, then data, then the city array of Cities, each with
 * id, name, domain and an index letter.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 获取城市信息接口
 */

public class GetCityResult extends XhResult {
    /**
     * result : {"status":"200","info":"返回成功","data":{"city":[{"id":"1","name":"cname","domain":"domain","letter":"Q"},{"id":"2","name":"起光","domain":"qiguang","letter":"Q"}]}}
     */
    public BaseGetCity result;

    /**
     * The sample's status and info keys have no field here; only data is kept.
     */
    public static class BaseGetCity implements JSONBean {
        /**
         * status : 200
         * info : 返回成功
         * data : {"city":[{"id":"1","name":"cname","domain":"domain","letter":"Q"},{"id":"2","name":"起光","domain":"qiguang","letter":"Q"}]}
         */
        public Datas data;

        public static class Datas implements JSONBean {
            public Cities[] city;

            public static class Cities implements JSONBean {
                /**
                 * id : 1
                 * name : cname
                 * domain : domain
                 * letter : Q
                 */
                public String id;
                public String name;
                public String domain;
                /**
                 * Single index letter; both sample cities share "Q", so letters repeat across
                 * entries.
                 */
                public String letter;

            }
        }
    }
}
