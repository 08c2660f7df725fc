/*
 * Holds one entry from the user's activity list as plain strings, copied from a
 * MyActivityListResult item in the constructor and exposed through getters and setters. Dates,
 * counts and ids stay as the response text, with no parsing or validation.
 */
package com.example.xiaohe.gooddirector.bean;

import com.example.xiaohe.gooddirector.model.MyActivityListResult;

/**
 * Can only be built from a MyActivityData item, because there is no empty constructor.
 */
public class MyActivityBean {
    private String id;//活动ID
    private String name;//活动名称
    private  String cover_image_path;    //活动封面图片
    private  String address;              //活动地址
    /**
     * Start and end are kept as the received strings, so any comparison or formatting of the range
     * happens in the caller.
     */
    private String start_time;             //起始日期
    private String end_time;      //结束日期
    private String order_id;      //订单ID
    /**
     * This is a string, so a caller that needs arithmetic on the person count must parse it first.
     */
    private String count_person;         //总人数
    private  String person_name;          //负责人姓名
    private  String city_name;


    /**
     * Copies ten fields one to one. A null data argument throws NullPointerException, while null
     * fields inside it are stored as null.
     */
    public MyActivityBean(MyActivityListResult.BaseMyActivityList.MyActivityData data) {
        id =data.id;
        name = data.name;
        cover_image_path = data.cover_image_path;
        address = data.address;
        start_time = data.start_time;
        end_time = data.end_time;
        order_id = data.order_id;

        count_person = data.count_person;
        person_name = data.person_name;
        city_name = data.city_name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCount_person() {
        return count_person;
    }

    public String getCover_image_path() {
        return cover_image_path;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCount_person(String count_person) {
        this.count_person = count_person;
    }

    public void setCover_image_path(String cover_image_path) {
        this.cover_image_path = cover_image_path;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
