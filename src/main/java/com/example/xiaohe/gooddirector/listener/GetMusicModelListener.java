/*
 * Callback that delivers a whole list of MusicModel items in one call.
 */
package com.example.xiaohe.gooddirector.listener;

import com.example.xiaohe.gooddirector.bean.MusicModel;

import java.util.ArrayList;

/**
 * 返回MusicModel列表的回调接口
 */

public interface GetMusicModelListener {
    void getMusicModelList(ArrayList<MusicModel> musicModels);
}
