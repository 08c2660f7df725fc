/*
 * Holds one course entry from a course list response as plain strings, copied field by field from
 * a LessonListResult list item in the constructor and then read or overwritten through getters and
 * setters. No value is parsed, checked or converted, so prices, counts and flags reach callers
 * exactly as the response gave them, and any numeric use needs its own parsing.
 */
package com.example.xiaohe.gooddirector.bean;

import com.example.xiaohe.gooddirector.model.LessonListResult;

/**
 * There is no no-argument constructor, so every instance starts from a ListData item. After that,
 * each field can be replaced on its own through its setter.
 */
public class LessonListBean {
    private String id;//课程ID
    private String name;//课程名称
    private String label_ids;//课程标签
    private String course_type;//课程分类
    private String spend;//课程价格
    /**
     * Three separate reader counts are kept side by side, and nothing here sums them or picks one.
     * A screen that shows a reader number decides for itself whether to use the fake, real or base
     * value.
     */
    private String fake_count_reader; //课程人数
    private String real_count_reader;
    private String base_count_reader;
    private String cover_image_path;//课程图片
    private String release_type;//发布形式
    private String home_promotion;
    private String try_look;
    private String link_address;
    private String count_buy;//包月购买数
    private String video_count;//视频数目
    private String author_name;//教师
    /**
     * This stays a string, so a test of whether a course may be watched compares text rather than
     * a boolean.
     */
    private String could_look;//是否可观看
    private String created;


    /**
     * Copies all eighteen fields one to one with no null or format checks. A null listData throws
     * NullPointerException on the first read, while null fields inside it are simply stored as
     * null. Any field added to ListData must also be added here, or it stays null.
     */
    public LessonListBean(LessonListResult.BaseListResult.ListData listData) {
        id =listData.id;
        name= listData.name;
        label_ids = listData.label_ids;
        course_type=listData.course_type;
        spend=listData.spend;
        fake_count_reader=listData.fake_count_reader;
        real_count_reader=listData.real_count_reader;
        base_count_reader=listData.base_count_reader;
        cover_image_path  = listData.cover_image_path;
        release_type=listData.release_type;
        home_promotion=listData.home_promotion;
        try_look=listData.try_look;
        link_address=listData.link_address;
        count_buy=listData.count_buy;
        video_count=listData.video_count;
        author_name=listData.author_name;
        could_look=listData.could_look;
        created=listData.created;
    }

    /**
     * Getters and setters are ordered alphabetically by field name, not in declaration order. Each
     * one returns or stores the raw string without conversion.
     */
    public String getAuthor_name() {
        return author_name;
    }

    public String getBase_count_reader() {
        return base_count_reader;
    }

    public String getCould_look() {
        return could_look;
    }

    public String getCount_buy() {
        return count_buy;
    }

    public String getCourse_type() {
        return course_type;
    }

    public String getCover_image_path() {
        return cover_image_path;
    }

    public String getCreated() {
        return created;
    }

    public String getFake_count_reader() {
        return fake_count_reader;
    }

    public String getHome_promotion() {
        return home_promotion;
    }

    public String getId() {
        return id;
    }

    public String getLabel_ids() {
        return label_ids;
    }

    public String getLink_address() {
        return link_address;
    }

    public String getName() {
        return name;
    }

    public String getReal_count_reader() {
        return real_count_reader;
    }

    public String getRelease_type() {
        return release_type;
    }

    public String getSpend() {
        return spend;
    }

    public String getTry_look() {
        return try_look;
    }

    public String getVideo_count() {
        return video_count;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setBase_count_reader(String base_count_reader) {
        this.base_count_reader = base_count_reader;
    }

    public void setCould_look(String could_look) {
        this.could_look = could_look;
    }

    public void setCount_buy(String count_buy) {
        this.count_buy = count_buy;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public void setCover_image_path(String cover_image_path) {
        this.cover_image_path = cover_image_path;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setFake_count_reader(String fake_count_reader) {
        this.fake_count_reader = fake_count_reader;
    }

    public void setHome_promotion(String home_promotion) {
        this.home_promotion = home_promotion;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel_ids(String label_ids) {
        this.label_ids = label_ids;
    }

    public void setLink_address(String link_address) {
        this.link_address = link_address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReal_count_reader(String real_count_reader) {
        this.real_count_reader = real_count_reader;
    }

    public void setRelease_type(String release_type) {
        this.release_type = release_type;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }

    public void setTry_look(String try_look) {
        this.try_look = try_look;
    }

    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }
}
