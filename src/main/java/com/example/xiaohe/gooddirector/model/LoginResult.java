/*
 * Holds the login response as a tree: BaseLogin carries an id, the member profile in IMember, a
 * MemberInfo block with role, school and region details plus an EnchouCard, and TokenInfo with a
 * key and value pair nested under tokens. All leaf values are Strings. IMember and EnchouCard also
 * declare keys the sample does not send, such as avatar, signature, password, token, card_number
 * and phone, which stay null unless assigned.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

public class LoginResult extends XhResult {
    /**
     * result : {"id":"1","member":{"id":"1","nickname":"12345678901","city_id":"0","district_id":"0","realname":"","account":"12345678901","sex":"0","phone":"12345678901","is_usable":"1","is_delete":"0","email":"","reference_id":"0","site_id":"0","creator_id":"0","created":"2016-09-27 15:01:04","modifier_id":"0","modified":"0000-00-00 00:00:00"},"enchou_member_infos":[{"id":"2","member_id":"1","user_type_id":"1","user_type_name":"职务类型","duty_name":"职务名字","dictionaries_id":"2","count_student":"2","count_school":"3","campus_name":"校区名字","province_id":"1","province_name":"成都","city_id":"1","city_name":"乐山市","district_id":"1","district_name":"沙湾区","weixin_openid":"微信openID","merchant_id":"10","enchou_card":{"id":"8","card_password":"0","start_time":"2016-11-11 14:00:00","end_time":"2016-11-12 14:00:00","status":"0","join_type":"会员卡"}}],"token_infos":{"tokens":{"token_key":"123456","token_val":"987654"}}}
     */
    public BaseLogin result;

    /**
     * The top-level id equals member.id in the sample, both "1", and MemberInfo's member_id
     * carries the same value.
     */
    public static class BaseLogin implements JSONBean {
        /**
         * id : 1
         * member : {"id":"1","nickname":"12345678901","city_id":"0","district_id":"0","realname":"","account":"12345678901","sex":"0","phone":"12345678901","is_usable":"1","is_delete":"0","email":"","reference_id":"0","site_id":"0","creator_id":"0","created":"2016-09-27 15:01:04","modifier_id":"0","modified":"0000-00-00 00:00:00"}
         * enchou_member_infos : [{"id":"2","member_id":"1","user_type_id":"1","user_type_name":"职务类型","duty_name":"职务名字","dictionaries_id":"2","count_student":"2","count_school":"3","campus_name":"校区名字","province_id":"1","province_name":"成都","city_id":"1","city_name":"乐山市","district_id":"1","district_name":"沙湾区","weixin_openid":"微信openID","merchant_id":"10","enchou_card":{"id":"8","card_password":"0","start_time":"2016-11-11 14:00:00","end_time":"2016-11-12 14:00:00","status":"0","join_type":"会员卡"}}]
         * token_infos : {"tokens":{"token_key":"123456","token_val":"987654"}}
         */
        public String id;
        /**
         * Profile fields from the account record.
         */
        public IMember member;
        /**
         * School role and region details for the member, with member_id pointing back to the
         * profile.
         */
        public MemberInfo enchou_member_infos;
        /**
         * Token pair reached as token_infos.tokens.token_key and token_infos.tokens.token_val, two
         * levels below BaseLogin; RegistResult keeps the same pair one level higher.
         */
        public TokenInfo token_infos;

        /**
         * Account profile; nickname, account and phone all carry the same value in the sample.
         */
        public static class IMember implements JSONBean {
            /**
             * id : 1
             * nickname : 12345678901
             * city_id : 0
             * district_id : 0
             * realname :
             * account : 12345678901
             * sex : 0
             * phone : 12345678901
             * is_usable : 1
             * is_delete : 0
             * email :
             * reference_id : 0
             * site_id : 0
             * creator_id : 0
             * created : 2016-09-27 15:01:04
             * modifier_id : 0
             * modified : 0000-00-00 00:00:00
             */
            public String id;
            public String nickname;
            public String avatar;
            public String city_id;
            public String district_id;
            public String realname;
            public String account;
            /**
             * sex as a code in text, "0" in the sample.
             */
            public String sex;
            public String phone;
            /**
             * is_usable and is_delete are flags as text, "1" and "0" in the sample.
             */
            public String is_usable;
            public String is_delete;
            public String signature;
            public String email;
            public String reference_id;
            public String site_id;
            public String creator_id;
            public String created;
            public String modifier_id;
            /**
             * The sample sends an all-zero date-time here, which a date parser may reject.
             */
            public String modified;
            /**
             * Declared but absent from the sample; stays null unless assigned.
             */
            public String password;
            public String token;

        }

        /**
         * Role and location block: user type id and name, duty name, student and school counts,
         * campus name, and province, city and district each as an id and a name.
         */
        public static class MemberInfo implements JSONBean {
            /**
             * id : 2
             * member_id : 1
             * user_type_id : 1
             * user_type_name : 职务类型
             * duty_name : 职务名字
             * dictionaries_id : 2
             * count_student : 2
             * count_school : 3
             * campus_name : 校区名字
             * province_id : 1
             * province_name : 成都
             * city_id : 1
             * city_name : 乐山市
             * district_id : 1
             * district_name : 沙湾区
             * weixin_openid : 微信openID
             * merchant_id : 10
             * enchou_card : {"id":"8","card_password":"0","start_time":"2016-11-11 14:00:00","end_time":"2016-11-12 14:00:00","status":"0","join_type":"会员卡"}
             */
            public String id;
            public String member_id;
            public String user_type_id;
            public String user_type_name;
            public String duty_name;
            public String dictionaries_id;
            /**
             * Counts as text, 2 and 3 in the sample; parse before arithmetic.
             */
            public String count_student;
            public String count_school;
            public String campus_name;
            public String province_id;
            public String province_name;
            public String city_id;
            public String city_name;
            public String district_id;
            public String district_name;
            /**
             * weixin and weixin_openid are separate fields; only weixin_openid appears in the
             * sample.
             */
            public String weixin;
            public String weixin_openid;
            public String merchant_id;
            public EnchouCard enchou_card;

            /**
             * Card record with the same fields as EnchouCardResult's card; card_number and phone
             * are absent from the sample.
             */
            public static class EnchouCard implements JSONBean {
                /**
                 * id : 8
                 * card_password : 0
                 * start_time : 2016-11-11 14:00:00
                 * end_time : 2016-11-12 14:00:00
                 * status : 0
                 * join_type : 会员卡
                 */
                public String id;
                public String card_number;
                public String card_password;
                public String start_time;
                public String end_time;
                /**
                 * Status code as text, "0" in the sample.
                 */
                public String status;
                public String join_type;
                public String phone;
            }
        }
        /**
         * Extra wrapper level: the pair sits under tokens, not directly here.
         */
        public static class TokenInfo implements JSONBean {
            /**
             * tokens : {"token_key":"123456","token_val":"987654"}
             */
            public Tokens tokens;

            /**
             * Key and value of the token pair, both Strings.
             */
            public static class Tokens implements JSONBean {
                /**
                 * token_key : 123456
                 * token_val : 987654
                 */
                public String token_key;
                public String token_val;
            }
        }
    }
}
