/*
 * Loads a list of job titles from a data-dictionary request and shows them in a RecyclerView. The
 * list starts empty and fills when the request succeeds. Tapping a job returns its name and id to
 * the caller and closes the screen.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.adapter.JobAdapter;
import com.example.xiaohe.gooddirector.bean.DataDictionaryBean;
import com.example.xiaohe.gooddirector.httpTask.DataDictionaryTask;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.DataDictionaryResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择职位
 */

public class SelectJobActivity extends BaseActivity implements RecyclerViewItemClickListener {
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    @ViewInject(R.id.rv_jobs)
    private RecyclerView rv_jobs;

    private JobAdapter adapter;
    private List<DataDictionaryBean> beanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_job);
        ViewUtils.inject(this);
        initElement();
    }

    private void initElement() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        // The adapter type is read from key "data" inside the bundle extra that is also named
        // "data".
        String type = bundle.getString("data");

        beanList = new ArrayList<>();

        adapter = new JobAdapter(this,type);
        rv_jobs.setHasFixedSize(true);
        rv_jobs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_jobs.setAdapter(adapter);

        adapter.setItemClickListener(this);

        // The list is empty until the request below succeeds.
        getJobs();
    }

    private void getJobs(){
        DataDictionaryTask task = new DataDictionaryTask("94c86d702fcb11e792934439c44fda44");
        task.setCallback(new RequestCallBack<DataDictionaryResult>() {
            @Override
            public void onSuccess(final DataDictionaryResult xhResult) {
                super.onSuccess(xhResult);
                // The list and adapter are updated inside runOnUiThread, so the change to the
                // views happens on the main thread whichever thread runs the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves the list empty; otherwise each entry is wrapped in
                        // a DataDictionaryBean and appended before one adapter refresh.
                        if(xhResult.result != null ) {
                            for (DataDictionaryResult.BaseDataDictionary value : xhResult.result) {
                                DataDictionaryBean bean = new DataDictionaryBean(value);
                                beanList.add(bean);
                            }
                            adapter.updateItems(beanList);
                        }
                    }
                });
            }

            @Override
            public void onFail(Context context, DataDictionaryResult result) {
                super.onFail(context, result);
            }
        });
        task.executeRequest();
    }

    @Override
    public void onItemClick(View view, Object obj, int position, int flag) {
        DataDictionaryBean bean  = (DataDictionaryBean) obj;
        Intent intent = new Intent();
        // The job name is returned under "data" and its id under "id", with result code
        // FROM_SELECT_JOB.
        intent.putExtra("data",bean.getName());
        intent.putExtra("id",bean.getId());
        setResult(Config.result.FROM_SELECT_JOB,intent);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Same as in the other pickers: iv_playing is refreshed through BaseActivity.showIsPlaying
        // whenever the window regains focus.
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }
}
