/*
 * Shows one system message passed in by the caller. onCreate inflates the layout, injects the
 * views and then reads the SystemMsg from the intent to fill title, time and content.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.SystemMsg;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MsgDetailsActivity extends BaseActivity{

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    private SystemMsg systemMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_details);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // Expects a Bundle extra "data" holding the message as the serializable "systemMsg". If
        // that is null, the three text views keep their layout text.
        Bundle bun = intent.getBundleExtra("data");
        systemMsg = (SystemMsg) bun.getSerializable("systemMsg");
        if (systemMsg != null){
            tv_title.setText(systemMsg.getTitle());
            tv_time.setText(systemMsg.getCreated_time());
            tv_content.setText(systemMsg.getContent());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time focus returns, the base class's showIsPlaying is given this screen's
            // indicator view.
            showIsPlaying(iv_playing);
        }
    }
}
