/*
 * Holds a video path and title, both set once in the constructor and only read afterward.
 */
package com.example.xiaohe.gooddirector.bean;

/**
 * 播放视频时传给Handler的路径和标题
 */
public class CeShiBean {
    private String path;
    private String title;

    public CeShiBean(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
