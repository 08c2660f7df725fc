/*
 * A first-run guide that shows four full-screen images in a ViewPager, with a row of dot
 * indicators that follows the selected page. onCreate inflates the layout and then calls
 * initElement. initElement stores a guide version number, finds the views, builds one dot per
 * image and attaches the adapter. It then registers a page listener that moves the highlighted dot
 * and hides the dot row on the last page. Pressing back closes the guide.
 */
package com.example.xiaohe.gooddirector.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.adapter.WelcomePageAdapter;
import com.example.xiaohe.gooddirector.util.Config;

import java.util.ArrayList;
import java.util.List;

public class WelcomePageActivity extends BaseActivity {

    /**
     * The length of this array sets both the number of pages and the number of dots, so adding an
     * image here adds a page and a dot.
     */
    private int[] imageArr = new int[]{R.mipmap.welcome_1,R.mipmap.welcome_2,R.mipmap.welcome_3,R.mipmap.welcome_4};
    private WelcomePageAdapter pageAdapter;
    private ViewPager vp_welcome;
    private LinearLayout ll_dots;

    /**
     * Holds one dot per page, in page order, so onPageSelected can look up a dot directly by page
     * position.
     */
    private List<ImageView> dotsList;

    /**
     * Builds the dots and highlights only the first one, to match the page the ViewPager shows
     * when it opens. Existing child views are removed first, so a second call does not leave extra
     * dots behind.
     */
    private void initDots() {
        dotsList = new ArrayList<>();
        dotsList.clear();
        ll_dots.removeAllViews();
        for (int i = 0;i < imageArr.length;i ++){
            ImageView iv = new ImageView(this);
            if (i == 0){
                iv.setImageResource(R.mipmap.indicator_selected);
            }else{
                iv.setImageResource(R.mipmap.indicator_unselected);
            }
            dotsList.add(iv);
            // Each dot is a 10dp square with 5dp on its left and right, converted to pixels for
            // this screen.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Config.dip2px(this,10),Config.dip2px(this,10));
            param.setMargins(Config.dip2px(this,5),0,Config.dip2px(this,5),0);
            ll_dots.addView(iv,param);
        }
    }

    private void initElement() {
        // Writes 2 under "show_welcomeguide_version" in the "xh_good_director" store as soon as
        // the guide opens.
        preferenceService.saveIntMessage("xh_good_director", "show_welcomeguide_version", 2);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        vp_welcome = (ViewPager) findViewById(R.id.vp_welcome);
        // Must run after ll_dots is found, because initDots adds its views to it.
        initDots();
        pageAdapter = new WelcomePageAdapter(imageArr,this);
        vp_welcome.setAdapter(pageAdapter);
        vp_welcome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sets the highlight on exactly one dot. Landing on the last page (position 3 of 4
                // images) hides the whole dot row, and any other page shows it again.
                for (int i = 0;i < imageArr.length;i ++){
                    if (position == imageArr.length -1 ){
                        ll_dots.setVisibility(View.GONE);
                    }else{
                        ll_dots.setVisibility(View.VISIBLE);
                    }
                    if (i == position){
                        dotsList.get(i).setImageResource(R.mipmap.indicator_selected);
                    }else{
                        dotsList.get(i).setImageResource(R.mipmap.indicator_unselected);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page);
        initElement();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The first back press (repeat count 0) finishes the screen; super.onKeyDown still
            // receives the event afterwards.
            mActivity.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
