/*
 * Pairs a source url with a target location and a string download flag. The two-argument
 * constructor sets isDown to "0" and leaves id null. The no-argument constructor leaves every
 * field null.
 */
package com.example.xiaohe.gooddirector.bean;

public class FileData {

    /**
     * Boxed Integer, so it stays null until setId is called.
     */
    private Integer id;
    private String url;
    private String targetUrl;
    private String isDown;

    public FileData() {
    }

    public FileData(String url, String targetUrl) {
        this.url = url;
        this.targetUrl = targetUrl;
        // Marks a new entry with "0". The no-argument constructor leaves isDown null instead.
        this.isDown = "0";
    }

    public Integer getId() {
        return id;
    }

    public String getIsDown() {
        return isDown;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDown(String isDown) {
        this.isDown = isDown;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
