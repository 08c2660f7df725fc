/*
 * Stores the signed-in member as one flat object. The constructor flattens a login response's
 * member data, token pair, extra profile info and optional membership card into string fields. The
 * class is mapped to the "user" table through xUtils annotations and is Serializable, so the same
 * object can be saved in the local database or passed around whole. Fields that the response
 * leaves out stay null, and card fields are filled only when a card is present.
 */
package com.example.xiaohe.gooddirector.bean;

import android.text.TextUtils;

import com.example.xiaohe.gooddirector.model.LoginResult;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "user")
public class User implements Serializable {
    /**
     * This is the local key for the table row and is separate from userId, which holds the member
     * id from the server. The login constructor never sets it, so it stays 0 until setId is
     * called.
     */
    @Id
    private int id;
    private String userId;
    /**
     * The token key and value are copied as a pair from the login response's token info.
     */
    private String token_key;
    private String token_val;
    private String phone;// 电话
    private String realname;// 真实姓名
    private String nickname;// 昵称
    private String email;// 邮箱
    private String sex;// 性别
    private String avatar;// 头像
    private String signature;// 个性签名
    private String created;// 创建时间
    private String campus_name;// 学校名称
    private String dictionaries_id;// 职位id
    private String user_type_id;// 用户类型id
    private String weixin;// 微信昵称
    private String weixin_openid;// 微信openid
    private String merchant_id;// 商户id
    private String province_id;// 省id
    private String city_id;// 市id
    private String district_id;// 区id
    private String duty_name;// 职位
    private String user_type_name;// 用户类型
    private String province_name;// 省
    private String city_name;// 市
    private String district_name;// 区
    private String count_school;// 关联学校数量
    private String count_student;// 关联学生数量

    /**
     * Card fields are filled only when the login response includes a card; otherwise all eight
     * stay null.
     */
    private String card_id;            //会员卡id
    private String card_number;        //会员卡卡号
    private String card_password;    //卡密
    /**
     * Set from the card's status, not from any account field.
     */
    private String status;            //会员卡状态
    private String cardphone;            //会员卡手机
    private String start_time;        //开始时间
    private String end_time;        //结束时间
    private String join_type;        //激活方式


    /**
     * Creates an empty user whose fields are all null or 0, to be filled through setters.
     */
    public User() {
    }

    /**
     * Reads login.member, login.token_infos.tokens and login.enchou_member_infos without null
     * checks, so each must be present or the constructor throws NullPointerException. The int id
     * is left at 0.
     */
    public User(LoginResult.BaseLogin login) {
        this.userId = login.member.id;
        this.token_key = login.token_infos.tokens.token_key;
        // The token key and value come from the same nested tokens object, which must be non-null.
        this.token_val = login.token_infos.tokens.token_val;
        this.phone = login.member.phone;
        this.realname = login.member.realname;
        this.nickname = login.member.nickname;
        this.email = login.member.email;
        this.sex = login.member.sex;
        this.avatar = login.member.avatar;
        this.signature = login.member.signature;
        // TextUtils.isEmpty is true for both null and "", so an empty creation time leaves created
        // null rather than storing an empty string.
        if (!TextUtils.isEmpty(login.member.created)) {
            this.created = login.member.created;
        }
        // All extra profile fields come from enchou_member_infos and are copied as strings,
        // including the school and student counts.
        this.campus_name = login.enchou_member_infos.campus_name;
        this.dictionaries_id = login.enchou_member_infos.dictionaries_id;
        this.user_type_id = login.enchou_member_infos.user_type_id;
        this.weixin = login.enchou_member_infos.weixin;
        this.weixin_openid = login.enchou_member_infos.weixin_openid;
        this.merchant_id = login.enchou_member_infos.merchant_id;
        this.province_id = login.enchou_member_infos.province_id;
        this.city_id = login.enchou_member_infos.city_id;
        this.district_id = login.enchou_member_infos.district_id;
        this.duty_name = login.enchou_member_infos.duty_name;
        this.user_type_name = login.enchou_member_infos.user_type_name;
        this.province_name = login.enchou_member_infos.province_name;
        this.city_name = login.enchou_member_infos.city_name;
        this.district_name = login.enchou_member_infos.district_name;
        this.count_school = login.enchou_member_infos.count_school;
        this.count_student = login.enchou_member_infos.count_student;

        // Only the card object is null-checked. When it is present, its start_time and end_time
        // must also be non-null.
        if (login.enchou_member_infos.enchou_card != null) {
            this.card_id = login.enchou_member_infos.enchou_card.id;
            this.card_number = login.enchou_member_infos.enchou_card.card_number;
            this.card_password = login.enchou_member_infos.enchou_card.card_password;
            this.status = login.enchou_member_infos.enchou_card.status;
            // The card's own phone goes into cardphone, so it does not overwrite the account phone
            // copied from member.
            this.cardphone = login.enchou_member_infos.enchou_card.phone;
            // Keeps the first ten characters of each time string. A value shorter than ten
            // characters throws StringIndexOutOfBoundsException, and a null one throws
            // NullPointerException.
            this.start_time = login.enchou_member_infos.enchou_card.start_time.substring(0, 10);
            this.end_time = login.enchou_member_infos.enchou_card.end_time.substring(0, 10);
            this.join_type = login.enchou_member_infos.enchou_card.join_type;


        }

    }


    /**
     * Getters are ordered alphabetically by field name and return the stored strings unchanged;
     * for example, getStart_time returns the ten-character prefix kept by the constructor.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getCampus_name() {
        return campus_name;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getCard_password() {
        return card_password;
    }

    public String getCardphone() {
        return cardphone;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCount_school() {
        return count_school;
    }

    public String getCount_student() {
        return count_student;
    }

    public String getCreated() {
        return created;
    }

    public String getDictionaries_id() {
        return dictionaries_id;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getDuty_name() {
        return duty_name;
    }

    public String getEmail() {
        return email;
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * Returns the local table key, not the server member id, which getUserId returns.
     */
    public int getId() {
        return id;
    }

    public String getJoin_type() {
        return join_type;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public String getToken_key() {
        return token_key;
    }

    public String getToken_val() {
        return token_val;
    }

    /**
     * Returns the member id from the server, set from login.member.id.
     */
    public String getUserId() {
        return userId;
    }

    public String getUser_type_id() {
        return user_type_id;
    }

    public String getUser_type_name() {
        return user_type_name;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getWeixin_openid() {
        return weixin_openid;
    }

    /**
     * Setters store values as given, with no trimming or checks, so a caller can also fill card
     * fields by hand when the response had no card.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCampus_name(String campus_name) {
        this.campus_name = campus_name;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setCard_password(String card_password) {
        this.card_password = card_password;
    }

    public void setCardphone(String cardphone) {
        this.cardphone = cardphone;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCount_school(String count_school) {
        this.count_school = count_school;
    }

    public void setCount_student(String count_student) {
        this.count_student = count_student;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDictionaries_id(String dictionaries_id) {
        this.dictionaries_id = dictionaries_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public void setDuty_name(String duty_name) {
        this.duty_name = duty_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Unlike the constructor, this stores the full end time string with no ten-character cut.
     */
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJoin_type(String join_type) {
        this.join_type = join_type;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Unlike the constructor, this stores the full start time string with no ten-character cut.
     */
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken_key(String token_key) {
        this.token_key = token_key;
    }

    public void setToken_val(String token_val) {
        this.token_val = token_val;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_type_id(String user_type_id) {
        this.user_type_id = user_type_id;
    }

    public void setUser_type_name(String user_type_name) {
        this.user_type_name = user_type_name;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setWeixin_openid(String weixin_openid) {
        this.weixin_openid = weixin_openid;
    }

    /**
     * Lists every field in declaration order, including the token pair and card password. String
     * fields are wrapped in single quotes, and null values appear as null.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", token_key='" + token_key + '\'' +
                ", token_val='" + token_val + '\'' +
                ", phone='" + phone + '\'' +
                ", realname='" + realname + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", sex='" + sex + '\'' +
                ", avatar='" + avatar + '\'' +
                ", signature='" + signature + '\'' +
                ", created='" + created + '\'' +
                ", campus_name='" + campus_name + '\'' +
                ", dictionaries_id='" + dictionaries_id + '\'' +
                ", user_type_id='" + user_type_id + '\'' +
                ", weixin='" + weixin + '\'' +
                ", weixin_openid='" + weixin_openid + '\'' +
                ", merchant_id='" + merchant_id + '\'' +
                ", province_id='" + province_id + '\'' +
                ", city_id='" + city_id + '\'' +
                ", district_id='" + district_id + '\'' +
                ", duty_name='" + duty_name + '\'' +
                ", user_type_name='" + user_type_name + '\'' +
                ", province_name='" + province_name + '\'' +
                ", city_name='" + city_name + '\'' +
                ", district_name='" + district_name + '\'' +
                ", count_school='" + count_school + '\'' +
                ", count_student='" + count_student + '\'' +
                ", card_id='" + card_id + '\'' +
                ", card_number='" + card_number + '\'' +
                ", card_password='" + card_password + '\'' +
                ", status='" + status + '\'' +
                ", cardphone='" + cardphone + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", join_type='" + join_type + '\'' +
                '}';
    }
}
