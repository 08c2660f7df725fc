/*
 * Holds one carousel image entry copied from a CarouselResult ImageDatas. Every field stays a
 * string from the source. Carousel builds one of these per image, in data order.
 */
package com.example.xiaohe.gooddirector.bean;

import com.example.xiaohe.gooddirector.model.CarouselResult;

public class CarouselImages {

    private String id;
    /**
     * Kept as one string. It is not split into separate ids here.
     */
    private String platform_ids;
    private String title;
    private String path;
    private String url;
    /**
     * Sort, is_show and is_delete are stored but not acted on. Carousel keeps entries in data
     * order and keeps hidden or deleted ones.
     */
    private String sort;
    private String is_show;
    private String creator_id;
    private String created;
    private String modifier_id;
    private String modified;
    private String is_delete;
    /**
     * Named clicks here, but the constructor fills it from the source field click.
     */
    private String clicks;

    /**
     * Copies all thirteen fields by reference. A null imageDatas throws NullPointerException on
     * the first line.
     */
    public CarouselImages(CarouselResult.BaseCarousel.ImageDatas imageDatas) {
        this.id = imageDatas.id;
        this.platform_ids = imageDatas.platform_ids;
        this.title = imageDatas.title;
        this.path = imageDatas.path;
        // The source name is click, singular. Renaming either side breaks this mapping silently at
        // compile time only if the field vanishes.
        this.clicks = imageDatas.click;
        this.is_show = imageDatas.is_show;
        this.sort = imageDatas.sort;
        this.url = imageDatas.url;
        this.creator_id = imageDatas.creator_id;
        this.created = imageDatas.created;
        this.modifier_id = imageDatas.modifier_id;
        this.modified = imageDatas.modified;
        this.is_delete = imageDatas.is_delete;
    }

    public String getClicks() {
        return clicks;
    }

    public String getCreated() {
        return created;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public String getId() {
        return id;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public String getIs_show() {
        return is_show;
    }

    public String getModified() {
        return modified;
    }

    public String getModifier_id() {
        return modifier_id;
    }

    public String getPath() {
        return path;
    }

    public String getPlatform_ids() {
        return platform_ids;
    }

    public String getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored url string unchanged. No format is checked.
     */
    public String getUrl() {
        return url;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setModifier_id(String modifier_id) {
        this.modifier_id = modifier_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlatform_ids(String platform_ids) {
        this.platform_ids = platform_ids;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
