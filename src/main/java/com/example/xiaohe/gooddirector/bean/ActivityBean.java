/*
 * Holds one activity record as a Serializable object, copied field by field from an
 * ActivityListResult ActivityData in the constructor. All server fields, including times and
 * prices, stay as the strings received, and nothing here parses or checks them. countTime and
 * remainTime are not part of the source record. They stay 0 and null until their setters are
 * called.
 */
package com.example.xiaohe.gooddirector.bean;

import com.example.xiaohe.gooddirector.model.ActivityListResult;

import java.io.Serializable;

public class ActivityBean implements Serializable {

    private String id;
    private String name;
    private String province_id;
    private String city_id;
    private String district_id;
    private String address;
    private String start_time;
    private String end_time;
    private String enroll_start_time;
    private String enroll_end_time;
    /**
     * The price and discount values are kept as text. No numeric parsing or validation happens in
     * this class.
     */
    private String original_price;
    private String discount_person;
    private String discount_price;
    private String cover_image_path;
    private String detail;
    private String city_name;
    private String enroll_status;//报名状态
    /**
     * The constructor does not set this, so it reads 0 until setCountTime is called.
     */
    private long countTime;//线下课程倒计时
    /**
     * Null after construction. It only gets a value through setRemainTime.
     */
    private String remainTime;//线下课程时分秒

    /**
     * Copies every server field by reference from activityData, which must be non-null or the
     * first access throws NullPointerException. Later changes through the setters affect only this
     * bean, not activityData.
     */
    public ActivityBean(ActivityListResult.BaseActivityResult.ActivityData activityData) {
        this.id = activityData.id;
        this.name = activityData.name;
        this.province_id = activityData.province_id;
        this.city_id = activityData.city_id;
        this.district_id = activityData.district_id;
        this.address = activityData.address;
        this.start_time = activityData.start_time;
        this.end_time = activityData.end_time;
        this.enroll_start_time = activityData.enroll_start_time;
        this.enroll_end_time = activityData.enroll_end_time;
        this.original_price = activityData.original_price;
        this.discount_person = activityData.discount_person;
        this.discount_price = activityData.discount_price;
        this.cover_image_path = activityData.cover_image_path;
        this.detail = activityData.detail;
        this.city_name = activityData.city_name;
        this.enroll_status = activityData.enroll_status;
    }

    public String getAddress() {
        return address;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    /**
     * Returns 0 for a freshly built bean, because the constructor never assigns countTime.
     */
    public long getCountTime() {
        return countTime;
    }

    public String getCover_image_path() {
        return cover_image_path;
    }

    public String getDetail() {
        return detail;
    }

    public String getDiscount_person() {
        return discount_person;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getEnroll_end_time() {
        return enroll_end_time;
    }

    public String getEnroll_start_time() {
        return enroll_start_time;
    }

    public String getEnroll_status() {
        return enroll_status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getProvince_id() {
        return province_id;
    }

    /**
     * Returns null until setRemainTime has been called.
     */
    public String getRemainTime() {
        return remainTime;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * This setter and setRemainTime are the only writers of the two locally computed fields.
     * Neither one is tied to start_time or end_time here.
     */
    public void setCountTime(long countTime) {
        this.countTime = countTime;
    }

    public void setCover_image_path(String cover_image_path) {
        this.cover_image_path = cover_image_path;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDiscount_person(String discount_person) {
        this.discount_person = discount_person;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setEnroll_end_time(String enroll_end_time) {
        this.enroll_end_time = enroll_end_time;
    }

    public void setEnroll_start_time(String enroll_start_time) {
        this.enroll_start_time = enroll_start_time;
    }

    /**
     * Overwrites the status copied from the server record, for this bean only.
     */
    public void setEnroll_status(String enroll_status) {
        this.enroll_status = enroll_status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    /**
     * Stores the string as given. Nothing here derives it from countTime or keeps the two in step.
     */
    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
