/*
 * Shows the user's collections in three swipeable pages (articles, lessons and audio) under a
 * TabLayout. The tabs are added first, and their count sizes the pager adapter, whose getItem
 * builds the fragment for each position. Two listeners keep tabs and pager in step: a swipe moves
 * the tab selection, and a tab tap moves the pager.
 */
package com.example.xiaohe.gooddirector.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.fragment.BaseFragment;
import com.example.xiaohe.gooddirector.fragment.CollectionArticleFragment;
import com.example.xiaohe.gooddirector.fragment.CollectionAudioFragment;
import com.example.xiaohe.gooddirector.fragment.CollectionLessonFragment;
import com.example.xiaohe.gooddirector.util.TabIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的收藏  包含：文章、课程、听听
 */
public class MyCollectionActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.vp_collection)
    private ViewPager vp_collection;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    private void initElement() {
        tab_layout.addTab(tab_layout.newTab().setText("文章"));
        tab_layout.addTab(tab_layout.newTab().setText("课程"));
        tab_layout.addTab(tab_layout.newTab().setText("听听"));
        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
        //设置tab底部下划线长度
        tab_layout.post(new Runnable() {
            @Override
            public void run() {
                TabIndicator.setIndicator(tab_layout, 20, 20);
            }
        });
        // The count is read after the three addTab calls, so the adapter reports 3 pages. Any new
        // tab needs a matching case in getItem.
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), tab_layout.getTabCount());
        vp_collection.setAdapter(pagerAdapter);
        //滑动pager同步滑动tab
        vp_collection.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        //点击tab同时vp跳转到相应的位置
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp_collection.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A limit of 3 keeps up to three pages alive on each side of the current one, which covers
        // all three pages here, so switching tabs does not destroy and recreate a page.
        vp_collection.setOffscreenPageLimit(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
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
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Pages this adapter removes are destroyed and only their saved state is kept; getItem creates
     * a fresh fragment whenever a page is needed again.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        private int tabCount;

        public PagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // 顺序与addTab一致
            switch (position) {
                case 0:
                    fragment = new CollectionArticleFragment();
                    break;
                case 1:
                    fragment = new CollectionLessonFragment();
                    break;
                case 2:
                    fragment = new CollectionAudioFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return this.tabCount;
        }
    }
}
