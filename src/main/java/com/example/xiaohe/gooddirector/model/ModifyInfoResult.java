/*
 * Holds the saved profile returned after an edit as a flat BaseModifyInfo of Strings: names, sex,
 * phone, region names, role, platform, avatar and email.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 功能描述：修改个人信息
 */

public class ModifyInfoResult extends XhResult {
    /**
     * status : 200
     * info : 返回成功
     * data : {"member_id":"5","realname":"真实姓名","sex":"1","province_id":"1","province_name":"江苏省","city_id":"1","city_name":"苏州市","district_id":"1","district_name":"相城区","user_type_id":"1","user_type_name":"校长","duty_name":"87563","platform_id":"1","email":"1"}
     */
    public BaseModifyInfo result;

    /**
     * Fields match keys inside the sample's data object; the sample's province, city, district and
     * user type ids have no field, so only their names are kept.
     */
    public static class BaseModifyInfo implements JSONBean {
        /**
         * status : 200
         * info : 返回成功
         * data : {"member_id":"5","realname":"真实姓名","sex":"1","province_id":"1","province_name":"江苏省","city_id":"1","city_name":"苏州市","district_id":"1","district_name":"相城区","user_type_id":"1","user_type_name":"校长","duty_name":"87563","platform_id":"1","email":"1"}
         */

        public String member_id;
        public String realname;
        public String nickname;
        public String sex;
        public String phone;
        public String province_name;
        public String city_name;
        public String district_name;
        public String user_type_name;
        public String duty_name;
        public String platform_id;
        public String avatar;
        public String email;
    }
}
