/*
 * Holds one lesson's details, copied from a LessonDetailResult BaseLessonDetail, together with the
 * lesson's videos as VideoContent objects, the item type that VideoAdapter binds. All scalar
 * fields stay as the source strings. contentList is always a list after construction, empty when
 * the source has no video array, so callers can iterate it without a null check unless
 * setContentList later stores null.
 */
package com.example.xiaohe.gooddirector.bean;

import com.example.xiaohe.gooddirector.model.LessonDetailResult;

import java.util.ArrayList;
import java.util.List;

public class LessonDetailBean {

    private String id;
    private String name;
    private String label_ids;
    private String course_type;                 //课程类型
    private String spend;                       //课程花费
    private String fake_count_reader;
    private String real_count_reader;
    private String base_count_reader;           //基础阅读量
    private String cover_image_path;            //封面图
    private String count_buy;                   //购买数量
    private String created;
    private String creator_id;
    private String home_promotion;
    private String link_address;                //链接地址
    /**
     * Release type string as received. No set of allowed values is enforced here.
     */
    private String release_type;
    private String video_count;                 //视频数量
    private String could_look;                  //是否可以观看
    private String is_Collection;               //是否收藏了该课程
    /**
     * Built in the constructor in the same order as the source video array.
     */
    private List<VideoContent> contentList;

    /**
     * A null baseLessonDetail throws NullPointerException on the first assignment.
     */
    public LessonDetailBean(LessonDetailResult.BaseLessonDetail baseLessonDetail) {
        this.id = baseLessonDetail.id;
        this.name = baseLessonDetail.name;
        this.label_ids = baseLessonDetail.label_ids;
        this.course_type = baseLessonDetail.course_type;
        this.spend = baseLessonDetail.spend;
        this.fake_count_reader = baseLessonDetail.fake_count_reader;
        this.real_count_reader = baseLessonDetail.real_count_reader;
        this.base_count_reader = baseLessonDetail.base_count_reader;
        this.cover_image_path = baseLessonDetail.cover_image_path;
        this.count_buy = baseLessonDetail.count_buy;
        this.created = baseLessonDetail.created;
        this.creator_id = baseLessonDetail.creator_id;
        this.home_promotion = baseLessonDetail.home_promotion;
        this.link_address = baseLessonDetail.link_address;
        this.release_type = baseLessonDetail.release_type;
        // The count string comes from the server and is not reconciled with contentList.size().
        // For example, "3" can sit beside an empty list when video is null.
        this.video_count = baseLessonDetail.video_count;
        this.could_look = baseLessonDetail.could_look;
        // The source field is is_collection, lower-case c, and it is stored under is_Collection.
        this.is_Collection = baseLessonDetail.is_collection;
        // The list is created before the null check, so a missing video array gives an empty list
        // rather than null.
        this.contentList = new ArrayList<>();

        // Skips the loop when the source has no video array. Null entries inside the array are
        // still passed to the VideoContent constructor.
        if (baseLessonDetail.video != null) {
            for (LessonDetailResult.BaseLessonDetail.VideoData videoData : baseLessonDetail.video) {
                contentList.add(new VideoContent(videoData));
            }
        }
    }

    public String getBase_count_reader() {
        return base_count_reader;
    }

    /**
     * Returns the live list, not a copy. Adding or removing items through it changes this bean.
     */
    public List<VideoContent> getContentList() {
        return contentList;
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

    public String getCreator_id() {
        return creator_id;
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

    /**
     * Returns the string copied from the source's is_collection field.
     */
    public String getIs_Collection() {
        return is_Collection;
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

    /**
     * Returns the server's count, which may differ from getContentList().size().
     */
    public String getVideo_count() {
        return video_count;
    }

    public void setBase_count_reader(String base_count_reader) {
        this.base_count_reader = base_count_reader;
    }

    /**
     * Replaces the whole list reference. getContentList then returns exactly this object, and the
     * constructor's non-null guarantee no longer holds if null is passed.
     */
    public void setContentList(List<VideoContent> contentList) {
        this.contentList = contentList;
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

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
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

    public void setIs_Collection(String is_Collection) {
        this.is_Collection = is_Collection;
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

    /**
     * Changes only the stored count string. contentList is left as it was.
     */
    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }
}
