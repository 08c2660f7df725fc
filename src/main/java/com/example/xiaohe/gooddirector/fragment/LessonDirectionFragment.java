/*
 * Shows a lesson's video list inside LessonDetailActivity and keeps it in step with playback.
 * initElement, run from onViewCreated, builds the adapter and then registers this fragment as the
 * activity's UpdateVideoDirectionListener. After that, the activity pushes the list through
 * setVideoList and the playing index through setPlayPosition. A tap on an item goes the other way:
 * its position is handed to activity.clickToChangeVideo.
 */
package com.example.xiaohe.gooddirector.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.activity.LessonDetailActivity;
import com.example.xiaohe.gooddirector.adapter.VideoAdapter;
import com.example.xiaohe.gooddirector.bean.VideoContent;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.listener.UpdateVideoDirectionListener;

import java.util.ArrayList;
import java.util.List;

public class LessonDirectionFragment extends BaseFragment implements RecyclerViewItemClickListener, UpdateVideoDirectionListener {
    private View view;
    private RecyclerView rv_video_list;
    private List<VideoContent> videoList;
    private VideoAdapter adapter;

    /**
     * Only the adapter's starting position; -1 is passed when the adapter is built, and later
     * changes go straight to the adapter through setPlayPosition.
     */
    private int currentPosition = -1;
    private LessonDetailActivity activity;

    private void initElement() {
        // The host must be LessonDetailActivity, or this cast throws ClassCastException.
        activity = (LessonDetailActivity) getActivity();

        videoList = new ArrayList<>();
        rv_video_list = (RecyclerView) view.findViewById(R.id.rv_video_list);
        //设置固定大小
        rv_video_list.setHasFixedSize(true);
        //创建布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false);
        //设置布局管理器
        rv_video_list.setLayoutManager(layoutManager);
        //创建适配器
        adapter = new VideoAdapter(mActivity, currentPosition);
        //设置适配器
        rv_video_list.setAdapter(adapter);
        adapter.setItemClickListener(this);
        // Registered after the adapter exists, so the activity's calls to setPlayPosition and
        // setVideoList find a non-null adapter.
        activity.setUpdateVideoListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lesson_direction, container, false);
        return view;
    }

    //设置课程列表中recyclerview的点击事件
    @Override
    public void onItemClick(View v, Object data, int position, int type) {
        //设置播放的位置
        activity.clickToChangeVideo(position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initElement();
    }

    @Override
    public void setPlayPosition(int position) {
        // Called by the activity; the adapter stores the index of the video now playing.
        adapter.setCurrentPosition(position);
    }

    @Override
    public void setVideoList(List<VideoContent> videoList) {
        // Keeps a separate copy in videoList; the adapter is given the argument list itself.
        this.videoList.clear();
        this.videoList.addAll(videoList);
        adapter.updateItems(videoList);
    }
}
