/*
 * Contact screen with two actions. A dial button opens the dialer with the number shown in
 * tv_phone. A copy button passes the text of tv_wx, with a fixed label, to Config.copyText.
 * onCreate injects the views, makes the status bar transparent on KitKat and later, then wires
 * both listeners. Closing goes through an overridden finish that plays a custom exit animation,
 * and StatService is told of each resume and pause.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.util.Config;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 開發者說
 **/

public class IntroduceActivity extends BaseActivity {
    @ViewInject(R.id.tv_call)
    private TextView tv_call;

    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;

    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.tv_wx)
    private TextView tv_wx;

    /**
     * 初始化各个元素
     **/
    private void initElement() {

        // 拨打电话按钮点击事件
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText().toString()));
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call. The number is read from the displayed text at click time.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        });
        // 复制微信号
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.copyText(mActivity, "wxkf", tv_wx.getText().toString());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        ViewUtils.inject(this);

        // These status bar calls run only on KitKat and later; older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarColor(Color.TRANSPARENT);
            setStatusBarTextColorBlack(false);
        }

        initElement();
    }

    // 关闭时使用退出动画
    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish to apply to this closing: no enter animation, and act_finish
        // for the screen that leaves.
        overridePendingTransition(0, R.anim.act_finish);
    }

    // 关闭
    public void onClick(View view) {
        // Goes through the overridden finish, so the exit animation plays.
        this.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取页面停留时长
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        // Must pair with the StatService.onResume call above for each visit to be measured.
        super.onPause();
        // 获取页面停留时长
    StatService.onPause(this);}
}
