/*
 * Holds one video from a lesson detail response, copying seven string fields from a VideoData item
 * in the constructor and exposing them through plain getters and setters.
 */
package com.example.xiaohe.gooddirector.bean;

import com.example.xiaohe.gooddirector.model.LessonDetailResult;

/**
 * There is no empty constructor, so every instance starts from a VideoData item.
 */
public class VideoContent {
    private String author_name;// 主播名
    private String course_id;// 课程ID
    /**
     * Both durations are kept as the response strings, so any comparison between the full and
     * trial lengths needs parsing by the caller.
     */
    private String duration;// 时长
    private String path;// 地址链接
    private String real_count_reader;// 真浏览量
    private String title;//标题
    private String try_duration;// 试读时长


    /**
     * Copies each field as it is. A null videoData throws NullPointerException, and null fields
     * stay null.
     */
    public VideoContent(LessonDetailResult.BaseLessonDetail.VideoData videoData) {
        author_name=videoData.author_name;
        course_id=videoData.course_id;
        duration=videoData.duration;
        path=videoData.path;
        real_count_reader=videoData.real_count_reader;
        title=videoData.title;
        try_duration=videoData.try_duration;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getReal_count_reader() {
        return real_count_reader;
    }

    public String getTitle() {
        return title;
    }

    public String getTry_duration() {
        return try_duration;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReal_count_reader(String real_count_reader) {
        this.real_count_reader = real_count_reader;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTry_duration(String try_duration) {
        this.try_duration = try_duration;
    }
}
