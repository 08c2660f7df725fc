/*
 * Shows a picker for either the number of kindergartens managed or the number of current students,
 * choosing between them by the "type" string inside the "data" bundle extra. The matching fixed
 * list of ranges and its title are loaded into a RecyclerView. A tap returns the choice to the
 * caller through setResult and closes the screen.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.adapter.SchoolCountAdapter;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.util.Config;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：展现学校数量（园所、在读学生数量）
 */

public class SchoolCountActivity extends BaseActivity implements RecyclerViewItemClickListener {
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    @ViewInject(R.id.rv_counts)
    private RecyclerView rv_counts;
    @ViewInject(R.id.tv_title) private TextView tv_title;

    private String type;
    private String isSelect;
    private List<String> dataList;
    private SchoolCountAdapter adapter;
    /**
     * Fixed option lists; an option's index plus one is returned to the caller as "position".
     */
    private String[] schoolCount = {"1-2所","3-10所","11-50所","51-100所","100所以上"};
    private String[] studentCount = {"100人以下","101-500人","501-1000人","1001-5000人","5000以上人"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_count);
        ViewUtils.inject(this);
        initElement();
    }

    private void initElement() {
        dataList = new ArrayList<>();
        Intent intent = getIntent();

        // Requires the caller to supply a "data" bundle with "type"; its "isSelect" value is
        // passed on to the adapter.
        Bundle bundle = intent.getBundleExtra("data");
        type = bundle.getString("type");
        isSelect= bundle.getString("isSelect");

        initData();

        adapter = new SchoolCountAdapter(this,isSelect);
        rv_counts.setHasFixedSize(true);
        rv_counts.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rv_counts.setAdapter(adapter);
        adapter.setItemClickListener(this);
        // The list is filled by initData before it is handed to the adapter.
        adapter.updateItems(dataList);
    }

    private void initData() {
        // Any other type leaves the list empty and the title unchanged.
        if ("schoolCount".equals(type)) {
            tv_title.setText("共管理的园所");

            for(String value : schoolCount) {
                dataList.add(value);
            }
        }else if("studentCount".equals(type)){
            tv_title.setText("当前在读学生");

            for(String value : studentCount) {
                dataList.add(value);
            }
        }
    }


    @Override
    public void onItemClick(View view, Object obj, int position, int flag) {
        String count = (String) obj;
        Intent intent = new Intent();
        intent.putExtra("type",type);
        // The position is returned as a 1-based string. For example, tapping "3-10所" at index 1
        // returns "2", and type is echoed back so the caller can tell which list answered.
        intent.putExtra("position", (position+1)+"");
        intent.putExtra("selectItem",count);
        setResult(Config.result.FROM_SCHOOL_COUNT,intent);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Calls BaseActivity.showIsPlaying with iv_playing each time the window regains focus.
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }
}
