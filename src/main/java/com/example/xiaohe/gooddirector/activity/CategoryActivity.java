/*
 * Shows one column's page with three tabs: articles, courses and "tingting". The column title
 * comes from the launching intent and is matched against the global data dictionary to find its
 * markId. A FragmentStatePagerAdapter then builds one fragment per tab, each given that markId.
 * The tabs and the pager follow each other in both directions, and the pager can open on the third
 * page when asked.
 */
package com.example.xiaohe.gooddirector.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.DataDictionaryBean;
import com.example.xiaohe.gooddirector.fragment.BaseFragment;
import com.example.xiaohe.gooddirector.fragment.CategoryArticleFragment;
import com.example.xiaohe.gooddirector.fragment.CategoryTingTingFragment;
import com.example.xiaohe.gooddirector.fragment.ClassRoomFragment;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.TabIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 栏目主页  包含：文章、课程、听听
 *
 * @description 类别主页面（一级目录所对应的二级目录），三个显示文章、课堂、听听
 */
public class CategoryActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tab_layout)
	private TabLayout tab_layout;
	@ViewInject(R.id.vp_category)
	private ViewPager vp_category;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_playing)
	private ImageView iv_playing;

	private String title;
	private String markId;
	/**
	 * When this equals "tingting", the pager opens on the third page (index 2).
	 */
	private String inType;   //跳到听听

	private void initElement(){
		// Precondition: the intent must carry a bundle under "data", or the next line throws a
		// NullPointerException.
		Bundle data = getIntent().getBundleExtra("data");
		title = data.getString("title");
		inType = data.getString("inType");
		if(!TextUtils.isEmpty(title)){
			tv_title.setText(title);
			//获取到栏目标题之后，去全局找到对应的id值
			List<DataDictionaryBean> beanList = GlobalValue.ins(this).getDictionaryBeen();
			// The first dictionary entry whose name equals the title wins. If none matches, or the
			// title is empty, markId stays null and all three fragments receive null.
			for(DataDictionaryBean bean : beanList){
				if(title.equals(bean.getName())){
					markId = bean.getId();
					break;
				}
			}
		}
		tab_layout.addTab(tab_layout.newTab().setText("文章"));
		tab_layout.addTab(tab_layout.newTab().setText("课程"));
		tab_layout.addTab(tab_layout.newTab().setText("听听"));
		tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
		//设置tab底部下划线长度
		tab_layout.post(new Runnable() {
			@Override
			public void run() {
				// Deferred with post so it runs on a later main-thread turn, after the three tabs
				// have been added.
				TabIndicator.setIndicator(tab_layout,20,20);
			}
		});
		// The page count is taken from the tab count, 3, so every tab has exactly one page.
		final PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(),tab_layout.getTabCount());
		vp_category.setAdapter(pagerAdapter);
		//滑动pager同步滑动tab
		vp_category.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
		//点击tab同时vp跳转到相应的位置
		tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				vp_category.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		// Called after setAdapter, so page 2 already exists when the pager jumps to it.
		if("tingting".equals(inType)){
			vp_category.setCurrentItem(2);
		}
		// A limit of 3 is at least the two other pages, so all three fragments stay alive while
		// the user switches between them.
		vp_category.setOffscreenPageLimit(3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		ViewUtils.inject(this);
		initElement();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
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
	 * Every page is created lazily from the markId field, which initElement resolves before
	 * setAdapter.
	 */
	class PagerAdapter extends FragmentStatePagerAdapter {
		private int tabCount;
		public PagerAdapter(FragmentManager fm, int tabCount) {
			super(fm);
			this.tabCount = tabCount;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0–2 would return null, but getCount caps requests at tabCount (3).
			BaseFragment fragment = null;
			switch (position) {
				case 0:
					fragment = new CategoryArticleFragment(markId);
					break;
				case 1:
					fragment = ClassRoomFragment.newInstance(markId);
					break;
				case 2:
					fragment = new CategoryTingTingFragment(markId);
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
