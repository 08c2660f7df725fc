/*
 * Shows one of six VIP introduction images, chosen by the integer "vip" in the intent's "data"
 * bundle, and reports page pause and resume to Baidu mobile statistics through StatService.
 */
package com.example.xiaohe.gooddirector.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class VipIntroduceActivity extends BaseActivity {

    private int[] vipIntroduce = new int[]{
            R.mipmap.vip_tab_1_page, R.mipmap.vip_tab_2_page, R.mipmap.vip_tab_3_page, R.mipmap.vip_tab_4_page,
            R.mipmap.vip_tab_5_page, R.mipmap.vip_tab_6_page};

    @ViewInject(R.id.iv_img)
    private ImageView iv_img;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    private void initElement() {
        Bundle data = getIntent().getBundleExtra("data");
        int vip = data.getInt("vip");
        // The vip value is 1-based, so vip 3 selects index 2 (vip_tab_3_page), and the six entries
        // cover values 1 through 6.
        iv_img.setImageResource(vipIntroduce[vip - 1]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_introduce);
        // Injection must come after setContentView so the annotated ids resolve in the inflated
        // layout, and before initElement, which uses iv_img.
        ViewUtils.inject(this);
        initElement();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window regains focus, the playing indicator in iv_playing is refreshed
            // through the base class.
            showIsPlaying(iv_playing);
        }
    }
}
