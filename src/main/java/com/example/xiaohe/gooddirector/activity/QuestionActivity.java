/*
 * Shows a member Q&A screen whose text lives in the layout. The code only injects the playing
 * indicator, refreshes it when the window gains focus, and reports resume and pause to Baidu
 * Mobile Stats.
 */
package com.example.xiaohe.gooddirector.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 会员问答（静态文字，写在布局里）
 */
public class QuestionActivity extends BaseActivity {
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ViewUtils.inject(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The indicator is refreshed only when the screen comes back to the front, not when it
        // loses focus.
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
