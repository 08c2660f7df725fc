/*
 * Screen showing an image (iv_qr_code) and a copy button. A long press on the image decodes a
 * picture bundled with the app and saves it through FileUtil to the camera path, then shows a
 * toast. Tapping the copy button passes a fixed label and fixed text to Config.copyText. onCreate
 * injects the views before initElement attaches the long-press listener, and StatService is
 * notified in onResume and onPause.
 */
package com.example.xiaohe.gooddirector.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.FileUtil;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 加入版主微信群
 */
public class JoinGroupActivity extends BaseActivity {

    @ViewInject(R.id.iv_qr_code)
    private ImageView iv_qr_code;

    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;

    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    private void initElement() {
        iv_qr_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Decodes from the app's resources rather than from the ImageView, so what gets
                // saved is always this bundled picture.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mylist_group_5);
                FileUtil.savePicture(mActivity, bitmap, FileUtil.getCameraPath());
                ToastUtils.toast(mActivity, "保存成功");
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    // 单击事件处理*
    @OnClick({R.id.tv_copy})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy://复制的按钮
                // Both the label and the copied text are constants here, not read from any view.
                Config.copyText(mActivity, "yzjlq", "demo_wechat_01");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);
        ViewUtils.inject(this);
        initElement();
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
        // Pairs with StatService.onResume so each visit's stay can be measured.
        super.onPause();
        // 获取页面停留时长
    StatService.onPause(this);}
}
