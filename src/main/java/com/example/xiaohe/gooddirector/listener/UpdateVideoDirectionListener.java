/*
 * Callback pair that pushes a fresh list of VideoContent and an int play position to a listener.
 */
package com.example.xiaohe.gooddirector.listener;

import com.example.xiaohe.gooddirector.bean.VideoContent;

import java.util.List;

/**
 * 设置最新的视频列表和当前播放的视频进度
 */

public interface UpdateVideoDirectionListener {
    void setVideoList(List<VideoContent> videoContentList);     // 设置视频目录
    void setPlayPosition(int position);     // 设置当前播放进度
}
