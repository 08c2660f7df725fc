/*
 * Holds one article as a Serializable object, copied field by field from a GetArticleListResult
 * ArticleDatas in the constructor. Every value, including counts, ids and the created time, is
 * kept as the string the source held, with no parsing or defaults. The setters change only this
 * copy. The source record is never written back.
 */
package com.example.xiaohe.gooddirector.bean;

import com.example.xiaohe.gooddirector.model.GetArticleListResult;

import java.io.Serializable;

public class ArticleContent implements Serializable {

    private String id;
    private String title;
    private String content;
    private String type_id;
    private String label_id;
    /**
     * The fake, real and base reader counts are stored separately. Nothing in this class adds them
     * or picks one for display.
     */
    private String fake_count_reader;
    private String real_count_reader;
    private String base_count_reader;
    /**
     * Comment, praise, attachment and collection counts are strings, so arithmetic on them needs
     * parsing by the caller. A null or non-numeric value stays as is.
     */
    private String count_comment;
    private String count_praise;
    private String display_author_name;
    private String biography;
    private String author_type_id;
    /**
     * Copied alongside author_type_id and display_author_name with no link checked between them.
     */
    private String member_id;
    private String author_img;
    private String cover_image_path;
    private String created;
    private String count_attachment;
    private String count_collection;

    /**
     * Assigns each of the nineteen fields from the matching articleDatas field. A null
     * articleDatas throws NullPointerException on the first assignment.
     */
    public ArticleContent(GetArticleListResult.BaseGetArticleList.ArticleDatas articleDatas) {
        id = articleDatas.id;
        title = articleDatas.title;
        content = articleDatas.content;
        type_id = articleDatas.type_id;
        label_id = articleDatas.label_id;
        fake_count_reader = articleDatas.fake_count_reader;
        real_count_reader = articleDatas.real_count_reader;
        base_count_reader = articleDatas.base_count_reader;
        count_comment = articleDatas.count_comment;
        count_praise = articleDatas.count_praise;
        display_author_name = articleDatas.display_author_name;
        biography = articleDatas.biography;
        author_type_id = articleDatas.author_type_id;
        member_id = articleDatas.member_id;
        author_img = articleDatas.author_img;
        cover_image_path = articleDatas.cover_image_path;
        // Raw timestamp string from the source. No date format is parsed or enforced here.
        created = articleDatas.created;
        count_attachment = articleDatas.count_attachment;
        count_collection = articleDatas.count_collection;
    }

    public String getAuthor_img() {
        return author_img;
    }

    public String getAuthor_type_id() {
        return author_type_id;
    }

    public String getBase_count_reader() {
        return base_count_reader;
    }

    public String getBiography() {
        return biography;
    }

    /**
     * Returns the article body exactly as copied. Any markup in it is left untouched.
     */
    public String getContent() {
        return content;
    }

    public String getCount_attachment() {
        return count_attachment;
    }

    public String getCount_collection() {
        return count_collection;
    }

    public String getCount_comment() {
        return count_comment;
    }

    public String getCount_praise() {
        return count_praise;
    }

    public String getCover_image_path() {
        return cover_image_path;
    }

    public String getCreated() {
        return created;
    }

    public String getDisplay_author_name() {
        return display_author_name;
    }

    /**
     * Returns only the fake count, not a total of the three reader counts.
     */
    public String getFake_count_reader() {
        return fake_count_reader;
    }

    public String getId() {
        return id;
    }

    public String getLabel_id() {
        return label_id;
    }

    public String getMember_id() {
        return member_id;
    }

    /**
     * Returns the real count as stored. It is not combined with base_count_reader or
     * fake_count_reader here.
     */
    public String getReal_count_reader() {
        return real_count_reader;
    }

    public String getTitle() {
        return title;
    }

    public String getType_id() {
        return type_id;
    }

    public void setAuthor_img(String author_img) {
        this.author_img = author_img;
    }

    public void setAuthor_type_id(String author_type_id) {
        this.author_type_id = author_type_id;
    }

    public void setBase_count_reader(String base_count_reader) {
        this.base_count_reader = base_count_reader;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount_attachment(String count_attachment) {
        this.count_attachment = count_attachment;
    }

    public void setCount_collection(String count_collection) {
        this.count_collection = count_collection;
    }

    /**
     * Like every setter here, this changes only this object. The ArticleDatas it was built from
     * keeps its old value.
     */
    public void setCount_comment(String count_comment) {
        this.count_comment = count_comment;
    }

    public void setCount_praise(String count_praise) {
        this.count_praise = count_praise;
    }

    public void setCover_image_path(String cover_image_path) {
        this.cover_image_path = cover_image_path;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDisplay_author_name(String display_author_name) {
        this.display_author_name = display_author_name;
    }

    public void setFake_count_reader(String fake_count_reader) {
        this.fake_count_reader = fake_count_reader;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setReal_count_reader(String real_count_reader) {
        this.real_count_reader = real_count_reader;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the type id string without any check against label_id or other fields.
     */
    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
