/*
 * Builds the home screen as one scrolling list: a header holding a banner carousel, a daily audio
 * item with play controls, five category tags, the newest lesson and up to two activity cards,
 * followed by articles fetched ten per page. initElement needs the view stored by onCreateView,
 * and it builds the header before it starts the five network requests, because each callback
 * writes into views found while the header was built. Pull to refresh starts the same requests
 * again from page 1. Scrolling sets how opaque the title bar is and whether MainActivity shows its
 * top button. A Runnable posted every second counts down the time left to enrol in each activity,
 * and a Handler shows that time on the cards. Other screens report playback, like and message
 * changes through refreshFromLocal.
 */
package com.example.xiaohe.gooddirector.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.activity.ActivityDetailActivity;
import com.example.xiaohe.gooddirector.activity.AllActivitiesActivity;
import com.example.xiaohe.gooddirector.activity.ArticleDetailsActivity;
import com.example.xiaohe.gooddirector.activity.CategoryActivity;
import com.example.xiaohe.gooddirector.activity.EventActivity;
import com.example.xiaohe.gooddirector.activity.LessonDetailActivity;
import com.example.xiaohe.gooddirector.activity.MainActivity;
import com.example.xiaohe.gooddirector.activity.SystemMessageActivity;
import com.example.xiaohe.gooddirector.activity.TingTingActivity;
import com.example.xiaohe.gooddirector.adapter.HomePageAdapter;
import com.example.xiaohe.gooddirector.bean.ActivityBean;
import com.example.xiaohe.gooddirector.bean.ArticleContent;
import com.example.xiaohe.gooddirector.bean.Carousel;
import com.example.xiaohe.gooddirector.bean.DataDictionaryBean;
import com.example.xiaohe.gooddirector.bean.LessonDetailBean;
import com.example.xiaohe.gooddirector.bean.MusicModel;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.CarouselTask;
import com.example.xiaohe.gooddirector.httpTask.DailyListeningTask;
import com.example.xiaohe.gooddirector.httpTask.DataDictionaryTask;
import com.example.xiaohe.gooddirector.httpTask.GetActivityListTask;
import com.example.xiaohe.gooddirector.httpTask.GetArticleListTask;
import com.example.xiaohe.gooddirector.httpTask.LessonDetailTask;
import com.example.xiaohe.gooddirector.listener.GetMusicModelListener;
import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.ActivityListResult;
import com.example.xiaohe.gooddirector.model.CarouselResult;
import com.example.xiaohe.gooddirector.model.DailyListeningResult;
import com.example.xiaohe.gooddirector.model.DataDictionaryResult;
import com.example.xiaohe.gooddirector.model.GetArticleListResult;
import com.example.xiaohe.gooddirector.model.LessonDetailResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.DialogStyles;
import com.example.xiaohe.gooddirector.util.GlideImageLoader;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.widget.RoundCornerImageView;
import com.example.xiaohe.gooddirector.widget.irecycleerview.IRecyclerView;
import com.example.xiaohe.gooddirector.widget.irecycleerview.LoadMoreFooterView;
import com.example.xiaohe.gooddirector.widget.irecycleerview.OnLoadMoreListener;
import com.example.xiaohe.gooddirector.widget.irecycleerview.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:首页
 */
public class HomePageFragment extends BaseFragment implements
		OnRefreshListener, OnLoadMoreListener, OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, RecyclerViewItemClickListener {
	/**
	 * Codes that refreshFromLocal compares with refreshType. The play-state case compares against
	 * the literal 2 instead of a constant.
	 */
	private static final int UI_BUFFER = 0x3;
	private static final int UI_BUFFER_SUCCESS = 0x4;
	private static final int UI_STOP = 0x5;
	private static final int UI_ARTICLE_PRF = 0x6;
	private static final int UI_NEW_MESSAGE = 0x7;
	private static final int UI_HEAD = 0x8;
	private static final int REFRESH_LESSON = 0x9;
	/**
	 * Five tag titles. Each is picked by the position of the tapped child in ll_mark_container and
	 * passed to CategoryActivity as "title".
	 */
	private String[] category = { "招生宣传", "园所管理", "教学教研", "幼儿安全", "家园共育" };
	/**
	 * Set through setMusicModelListener. The first successful daily listening response calls it
	 * with no null check, so it must be set before that response arrives.
	 */
	private GetMusicModelListener modelListener;
	private View headView;
	/**
	 * Taken from getActivity() in initElement before anything else uses it. The header, every
	 * request and every navigation call depend on it.
	 */
	private MainActivity mActivity;
	private IUserService userService; // 用户基本信息
	/**
	 * Loaded from local storage in initElement and replaced by the UI_HEAD case. getHomeLesson
	 * reads its user id for each request.
	 */
	private User user;
	private RelativeLayout rl_title;
	private IRecyclerView rv_home;
	private LoadMoreFooterView loadMoreFooterView;
	private HomePageAdapter adapter;
	private ImageView iv_message, iv_qrcode;
	private View view;
	/**
	 * Sum of every dy reported by the scroll listener, reset by goToTop. It stands in for the
	 * list's scroll offset when choosing the title alpha and the top button state.
	 */
	private int overallYScroll;
	/**
	 * Natural height of the header's ll_container, measured in getHeader. When overallYScroll
	 * passes it, the main top button changes.
	 */
	private int headerHeight; // 头部视图的高度
	/**
	 * Articles from every page loaded so far, appended in order. onRefresh clears it, and
	 * refreshFromLocal edits its counts in place.
	 */
	private List<ArticleContent> dataList; // 首页信息内容列表
	/** banner */
	private Banner vb_banner;

	/** 当前页 */
	private int currentPage = 1;

	/***************** 拇指听听 ***********************/
	private LinearLayout ll_title, ll_tingting;
	private TextView tv_title, tv_teacher, tv_time, tv_all_tingting;
	private ImageView iv_replace, iv_play, iv_buffering, iv_tip_1;
	/**
	 * Spins the buffering icon. The UI_BUFFER and UI_BUFFER_SUCCESS cases of refreshFromLocal
	 * start and end it.
	 */
	private ObjectAnimator animator; // 属性动画
	/**
	 * Null until the first daily listening response succeeds. After that it holds the current
	 * audio, and its id decides whether a later response is broadcast as new.
	 */
	private MusicModel model;
	/****************** 获取最新一节课 *******************/
	private LinearLayout ll_home_lesson, ll_lesson;
	private TextView tv_all_lesson, tv_lesson_title, tv_lesson_author,
			tv_lesson_readers;
	private RoundCornerImageView iv_lesson_img;
	/**************** 活动 *********************************/
	private LinearLayout ll_activities, ll_act_container, ll_act_container2;
	private TextView tv_activity_title, tv_during_time, tv_during_time2,
			tv_activity_title2;
	private ImageView iv_activity_image, iv_activity_image2,
			iv_cover_img, iv_cover_img2, iv_enroll_end, iv_enroll_end2;
	private TextView tv_remain_time, tv_remain_time2;
	/**
	 * Activity beans from the latest list response. MyThread and the Handler both read and
	 * decrement this same list; getActivityList clears and refills it.
	 */
	private List<ActivityBean> beanList;
	/*************************************************** 播放控制 **************************************************/
	/** 是否在播放 */
	private boolean isPlaying;
	/** 是否是第一次播放 */
	private boolean isFirstPlay = true;

	/** 置顶按钮是否已隐藏 */
	private boolean flag;

	//handler定时器
	private Handler runHandler = new Handler();

	/**
	 * Inflates the list header, stores its views in fields and wires their clicks, then measures
	 * the header so the scroll listener has a threshold. It must run after mActivity is set, since
	 * both the inflater and the listeners use it.
	 */
	@SuppressLint("InflateParams")
	private View getHeader() {
		View views = LayoutInflater.from(mActivity).inflate(
				R.layout.header_home, null);
		tv_title = (TextView) views.findViewById(R.id.tv_title); // 标题
		iv_replace = (ImageView) views.findViewById(R.id.iv_replace); // 无听听时显示
		tv_teacher = (TextView) views.findViewById(R.id.tv_teacher); // 老师
		tv_time = (TextView) views.findViewById(R.id.tv_time); // 时间
		iv_buffering = (ImageView) views.findViewById(R.id.iv_buffering); // 缓冲动画
		// Turns 0 to 360 degrees in 2000 ms with a linear interpolator and repeats forever, so the
		// icon makes one full turn every two seconds at a steady speed.
		animator = ObjectAnimator.ofFloat(iv_buffering, "rotation", 0f, 360f);
		animator.setDuration(2000);
		animator.setRepeatCount(Animation.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		iv_play = (ImageView) views.findViewById(R.id.iv_play); // 播放/暂停
		iv_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads isFirstPlay when tapped, not when the listener is built. true asks the
				// music service to start at position 0; false sends the play/pause toggle.
				playControl(mActivity, isFirstPlay);
			}
		});

		ll_tingting = (LinearLayout) views.findViewById(R.id.ll_tingting); // 有听听时显示
		ll_tingting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// Opens the player for the daily item. model is assigned in the same success
				// callback that makes ll_tingting visible.
				bundle.putString("audioId", model.getId());
				skip(TingTingActivity.class, bundle, false);
			}
		});

		tv_all_tingting = (TextView) views.findViewById(R.id.tv_all_tingting); // 更多听听
		tv_all_tingting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Asks TingTingActivity for the full list instead of one item, so no audioId is
				// sent.
				bundle.putBoolean("isShowAll", true);
				skip(TingTingActivity.class, bundle, false);
			}
		});

		LinearLayout ll_mark_container = (LinearLayout) views
				.findViewById(R.id.ll_mark_container); // 标签容器
		// Gives every child of the tag container a click listener. finalI copies the index because
		// the anonymous listener can only capture a final local.
		for (int i = 0; i < ll_mark_container.getChildCount(); i++) {
			// 标签点击
			final int finalI = i;
			ll_mark_container.getChildAt(i).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 先判断标签类型是否已获取
							if (GlobalValue.ins(mActivity).getDictionaryBeen() != null
									&& GlobalValue
											.ins(mActivity)
											.getDictionaryBeen().size() > 0) {
								Bundle bundle = new Bundle();
								bundle.putString("title", category[finalI]);
								skip(CategoryActivity.class, bundle, false);
							} else {
								// The tap does not navigate while the dictionary is empty. After
								// initMarksType stores the data, the user must tap again.
								ToastUtils.toastCenter(mActivity, "数据加载中，请稍后...");
								initMarksType(); // 获取标签数据
							}
						}
					});
		}

		// Fills the lesson and activity fields now so they exist before the requests fired later
		// in initElement call back.
		initLessonViews(views);
		initActivityViews(views);
		/* 头部视图高度计算 */
		LinearLayout ll_container = (LinearLayout) views
				.findViewById(R.id.ll_container);
		vb_banner = (Banner) views.findViewById(R.id.vb_banner); // 轮播
		RelativeLayout rl_container = (RelativeLayout) views
				.findViewById(R.id.rl_banner); // 轮播容器
		// Fixes the banner at a 15:7 ratio of the screen width. For example, a width of 1080 gives
		// 1080 * 7 / 15 = 504 px in integer math.
		int width = Config.width;
		LinearLayout.LayoutParams params = (LayoutParams) rl_container
				.getLayoutParams();
		params.width = width;
		params.height = width * 7 / 15;
		vb_banner.setIndicatorGravity(6);
		vb_banner.setImageLoader(new GlideImageLoader()); // 设置图片加载路径
		vb_banner.setBannerAnimation(Transformer.Default);
		vb_banner.isAutoPlay(true);
		vb_banner.setDelayTime(3000);
		// Measures with UNSPECIFIED specs because the header is not laid out yet. This gives its
		// natural height, which becomes headerHeight.
		ll_container.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		headerHeight = ll_container.getMeasuredHeight();

		return views;
	}

	/**
	 * Stores the newest-lesson views. The link to all lessons switches MainActivity's tab instead
	 * of starting a new screen.
	 */
	private void initLessonViews(View views) {
		ll_home_lesson = (LinearLayout) views.findViewById(R.id.ll_home_lesson);
		ll_lesson = (LinearLayout) views.findViewById(R.id.ll_lesson);
		iv_lesson_img = (RoundCornerImageView) views
				.findViewById(R.id.iv_lesson_img);
		tv_lesson_title = (TextView) views.findViewById(R.id.tv_lesson_title);
		tv_lesson_author = (TextView) views
				.findViewById(R.id.tv_lesson_author);
		tv_lesson_readers = (TextView) views
				.findViewById(R.id.tv_lesson_readers);
		tv_all_lesson = (TextView) views.findViewById(R.id.tv_all_lesson);
		tv_all_lesson.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.changeUIByFlag(MainActivity.TAB_2);
			}
		});
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the root in a field; initElement, called from onViewCreated, finds every list view
		// through it.
		view = inflater.inflate(R.layout.fragment_home_page, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Defaults to true when the key is missing, so the message dot shows unless the flag has
		// been saved as false. iv_tip_1 is already set because onViewCreated runs before onResume.
		if (preferenceService.getBooleanMessage("xh_good_director",
				"new_system_msg", true)) {
			iv_tip_1.setVisibility(View.VISIBLE);
		} else {
			iv_tip_1.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initElement must come first, because initListener registers on views that initElement
		// looks up.
		super.onViewCreated(view, savedInstanceState);
		initElement();
		initListener();
	}

	/**
	 * Stores the views for two identical activity card slots; initActViews fills slot one and
	 * initActViews2 fills slot two.
	 */
	private void initActivityViews(View views) {
		ll_activities = (LinearLayout) views.findViewById(R.id.ll_activities);
		// 全部活动的点击事件
		TextView tv_all_activities = (TextView) views
				.findViewById(R.id.tv_all_activities);
		tv_all_activities.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				skip(AllActivitiesActivity.class, false);

			}
		});
		ll_act_container = (LinearLayout) views
				.findViewById(R.id.ll_act_container);
		iv_activity_image = (ImageView) views
				.findViewById(R.id.iv_activity_image);
		iv_cover_img = (ImageView) views.findViewById(R.id.iv_cover_img);
		iv_enroll_end = (ImageView) views.findViewById(R.id.iv_enroll_end);
		tv_activity_title = (TextView) views
				.findViewById(R.id.tv_activity_title);
		tv_during_time = (TextView) views.findViewById(R.id.tv_during_time);
		tv_remain_time = (TextView) views.findViewById(R.id.tv_remain_time);

		ll_act_container2 = (LinearLayout) views
				.findViewById(R.id.ll_act_container2);
		iv_activity_image2 = (ImageView) views
				.findViewById(R.id.iv_activity_image2);
		iv_cover_img2 = (ImageView) views.findViewById(R.id.iv_cover_img2);
		iv_enroll_end2 = (ImageView) views.findViewById(R.id.iv_enroll_end2);
		tv_activity_title2 = (TextView) views
				.findViewById(R.id.tv_activity_title2);
		tv_during_time2 = (TextView) views.findViewById(R.id.tv_during_time2);
		tv_remain_time2 = (TextView) views.findViewById(R.id.tv_remain_time2);

	}

	/**
	 * 初始化布局元素
	 */
	private void initElement() {
		// Must be the first step: getHeader, the services and every request below use mActivity.
		mActivity = (MainActivity) getActivity();
		userService = new UserServiceImpl(mActivity);
		user = userService.findAllUser();
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);

		int w = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		// The title bar's natural height sets the range of the fade, which is titleHeight + 300 px
		// of scroll.
		rl_title.measure(w, h);
		final int titleHeight = rl_title.getMeasuredHeight();
		rv_home = (IRecyclerView) view.findViewById(R.id.rv_home);
		loadMoreFooterView = (LoadMoreFooterView) rv_home.getLoadMoreFooterView();
		iv_message = (ImageView) view.findViewById(R.id.iv_message);
		iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
		iv_tip_1 = (ImageView) view.findViewById(R.id.iv_tip_1);
		dataList = new ArrayList<>();
		beanList = new ArrayList<>();
		rv_home.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity,
				LinearLayoutManager.VERTICAL, false);
		rv_home.setLayoutManager(mLayoutManager);
		adapter = new HomePageAdapter(mActivity);
		// The header is added before the adapter is attached.
		headView = getHeader(); // 头部视图
		rv_home.addHeaderView(headView);
		rv_home.setIAdapter(adapter);
		rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx,
					int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// overallYScroll is a running sum of dy, so overscroll or a reset can leave it
				// negative or stale. It is clamped to 0 before adding, and goToTop resets it.
				if (overallYScroll < 0) {
					overallYScroll = 0;
				}
				// Once the sum has been clamped, this adds the newest step, which is negative when
				// scrolling up.
				overallYScroll += dy;
				/**** 是否要置顶 ********/
				if (!flag) { // 如果按钮没有隐藏
					// Uses flag so MainActivity is called only when the threshold is crossed. With
					// headerHeight 600, reaching 601 hides the top button once; scrolling further
					// does nothing; dropping back to 600 shows it again.
					if (overallYScroll > headerHeight) {
						mActivity.changeMainButton(false);
						flag = true;
					}
				} else {
					if (overallYScroll <= headerHeight) {
						mActivity.changeMainButton(true);
						flag = false;
					}
				}

				// Fades the title in linearly. With titleHeight 150 the range is 450, so a scroll
				// of 225 gives alpha 0.5, 0 gives a transparent bar, and anything over 450 stays
				// at 1.
				if (overallYScroll <= titleHeight + 300) {
					float alpha = (float) overallYScroll
							/ (titleHeight + 300);
					rl_title.setAlpha(alpha);
				} else {
					rl_title.setAlpha(1f);
				}
			}
		});
		rv_home.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Copies every touch on the list to the title bar. Returning false still lets the
				// list handle the event itself.
				rl_title.dispatchTouchEvent(event);
				return false;
			}
		});
		// Starts all five requests without waiting; each callback updates only its own section.
		// Only the article request and its timeout timer stop the refresh spinner.
		getCarousel();
		getDailyListening(); // 每日听听
		getArticleList(currentPage); // 精选资讯
		getActivityList();// 获取活动列表
		getHomeLesson(); // 获取首页课程信息
		adapter.setItemClickListener(this);
	}

	/**
	 * 设置监听器
	 */
	private void initListener() {
		// ll_title is registered here, but onClick has no case for its id, so its taps do nothing
		// in this fragment.
		ll_title.setOnClickListener(this);
		iv_message.setOnClickListener(this);
		iv_qrcode.setOnClickListener(this);
		rv_home.setOnRefreshListener(this);
		rv_home.setOnLoadMoreListener(this);
	}

	/**
	 * 回到顶部
	 */
	public void goToTop() {
		// Resets the running sum before the upward smooth scroll reports its negative dy values.
		// The clamp at the start of onScrolled then brings the sum back to 0.
		rv_home.smoothScrollToPosition(0);
		overallYScroll = 0;
		mActivity.changeMainButton(true);
	}

	/******************************************************* 回调 ***********************************************/

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids with no case fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.iv_qrcode:
			DialogStyles.getQRCodeDialog(mActivity);
			break;
		case R.id.iv_message:
			skip(SystemMessageActivity.class, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(View view, Object obj, int position, int flag) {
		// The adapter passes the tapped item as obj. A null item opens nothing.
		ArticleContent articleContent = (ArticleContent) obj;
		if (articleContent != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("ArticleContent", articleContent);
			skip(ArticleDetailsActivity.class, bundle, false);
		}

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Loads only when the footer allows it and the list already has rows. The page number goes
		// up before the request, and the failure and timeout callbacks put it back, so a failed
		// page 3 returns currentPage to 2.
		if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
			loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
			currentPage++;
			getArticleList(currentPage);
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Hides the footer, goes back to page 1 and empties the list before fetching, so page 1
		// rows are not appended after old rows.
		loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
		currentPage = 1;
		dataList.clear();
		getCarousel(); // 轮播
		getDailyListening(); // 每日听听
		getArticleList(currentPage); // 精选资讯
		getActivityList(); // 获取活动列表
		getHomeLesson();// 获取首页课程信息
	}

	@Override
	public void refreshFromLocal(int refreshType, Bundle bundle) {
		super.refreshFromLocal(refreshType, bundle);
		// Play state reported from outside. isFirstPlay becomes false so the next tap toggles
		// instead of restarting, and the icon follows the stored radio state.
		if (2 == refreshType) {
			isFirstPlay = false;
			isPlaying = GlobalValue.ins(mActivity).getRadioIsPlay();
			if (isPlaying) {
				iv_play.setImageResource(R.mipmap.home_sus_btn_nor);
			} else {
				iv_play.setImageResource(R.mipmap.home_play_btn_nor);
			}
		} else if (UI_BUFFER_SUCCESS == refreshType) {
			// Buffering finished: stops the spin and hides the icon but keeps it in the layout.
			animator.end();
			iv_buffering.setVisibility(View.INVISIBLE);
		} else if (UI_BUFFER == refreshType) {
			iv_buffering.setVisibility(View.VISIBLE);
			animator.start();
		} else if (UI_STOP == refreshType) {
			iv_play.setImageResource(R.mipmap.home_play_btn_nor);
			// Playback stopped. The next tap starts again from position 0.
			isFirstPlay = true;
		} else if (UI_ARTICLE_PRF == refreshType) {
			String articleId = bundle.getString("articleId");
			// The counts are stored as strings, an empty praise count being 0. parseInt throws if a
			// count is not numeric, and every item with a matching id is updated.
			int type = bundle.getInt("type"); // 1,点赞;2,收藏;3,取消收藏;4,取消点赞
			// Checks every loaded article and changes each one whose id matches; the full list is
			// then pushed back to the adapter.
			for (int i = 0; i < dataList.size(); i++) {
				ArticleContent content = dataList.get(i);
				if (content.getId().equals(articleId)) {
					if (type == 1) {
						content.setCount_praise(((TextUtils.isEmpty(content.getCount_praise()) ? 0
								: Integer.parseInt(content.getCount_praise())) + 1) + "");
					} else if (type == 2) {
						content.setCount_collection((Integer.parseInt(content
								.getCount_collection()) + 1) + "");
					} else if (type == 3) {
						content.setCount_collection((Integer.parseInt(content
								.getCount_collection()) - 1) + "");
					} else if (type == 4) {
						content.setCount_praise((Integer.parseInt(content
								.getCount_praise()) - 1) + "");
					}
				}
			}
			adapter.updateItems(dataList);
		} else if (UI_NEW_MESSAGE == refreshType) {
			// This branch only makes the message tip visible when it is hidden.
			if (iv_tip_1.getVisibility() == View.GONE) {
				iv_tip_1.setVisibility(View.VISIBLE);
			}
		} else if (UI_HEAD == refreshType) {
			// Replaces the cached user, so the next getHomeLesson sends the new user id.
			user = (User) bundle.getSerializable("user");
		} else if (REFRESH_LESSON == refreshType) {
			getHomeLesson();
		}
	}

	/**********************************************************************************/

	/**
	 * 停止下拉刷新动画
	 */
	private void completeRefresh() {
		// Stops the pull-to-refresh spinner. Called by the article callbacks and by TimeCount when
		// it finishes.
		rv_home.setRefreshing(false);
	}

	/**
	 * 轮播图
	 */
	private void getCarousel() {
		// Requests page "1" with up to "10" banner items.
		CarouselTask carouselTask = new CarouselTask(mActivity,
				(LogoutListener) getActivity(), "1", "10", "");
		carouselTask.setCallback(new RequestCallBack<CarouselResult>() {
			@Override
			public void onSuccess(final CarouselResult xhResult) {
				super.onSuccess(xhResult);
				Carousel carousel = new Carousel(xhResult.result);
				if (xhResult.result.data != null
						&& xhResult.result.data.length > 0) {
					vb_banner.setBannerStyle(1);
					// With data, shows the server images; otherwise it shows one local placeholder
					// image so the banner is never empty.
					List<?> pathes = carousel.getImagePathes();
					vb_banner.setImages(pathes);
				} else {
					List<Object> pathes = new ArrayList<>();
					pathes.add(R.mipmap.home_banner_label_nor);
					vb_banner.setImages(pathes);
				}
				vb_banner.setOnBannerListener(new OnBannerListener() {
					@Override
					public void OnBannerClick(int position) {
						// Checks the data again because the same listener covers the placeholder.
						// Tapping the placeholder, or an item with an empty url, opens nothing.
						if (xhResult.result.data != null
								&& xhResult.result.data.length > 0) {
							if (!TextUtils.isEmpty(xhResult.result.data[position].url)) {
								Bundle bundle = new Bundle();
								bundle.putString("url", xhResult.result.data[position].url);
								skip(EventActivity.class, bundle, false);
							}
						}
					}
				});
				// Must come after setImages and the listener so the banner starts with the new
				// pages.
				vb_banner.start();
			}

			@Override
			public void onFail(Context context, CarouselResult xhResult) {
				super.onFail(context, xhResult);
			}
		});
		carouselTask.executeRequest();
	}

	/**
	 * 每日听听
	 */
	private void getDailyListening() {
		DailyListeningTask task = new DailyListeningTask(mActivity,
				(LogoutListener) getActivity());
		task.setCallback(new RequestCallBack<DailyListeningResult>() {
			@Override
			public void onSuccess(DailyListeningResult xhResult) {
				super.onSuccess(xhResult);
				ArrayList<MusicModel> modelList = new ArrayList<>();
				// A non-null result counts as having a daily item, even before its id is compared.
				if (xhResult != null) {
					haveDailyListener(true);
					// First success: the item goes to modelListener as the start of the play queue
					// and fills the header texts.
					if (model == null) { // 第一次请求
						model = new MusicModel(xhResult.result);
						modelList.add(model);
						modelListener.getMusicModelList(modelList); // 第一次进入队列
						tv_title.setText(model.getTitle());
						tv_teacher.setText(model.getDisplay_author_name());
						tv_time.setText(""
								+ XhDateUtil.getMinuteBySecond(model
										.getSeconds(), true));
						// 第二次进入，audioId改变
					} else if (!model.getId().equals(xhResult.result.id)) {
						// 更新数据
						model = new MusicModel(xhResult.result);
						// Later success with a different id: the item is broadcast as
						// "update_list" with add_to_first set. A response with the same id changes
						// nothing.
						modelList.clear();
						modelList.add(model);
						Intent intent = new Intent();
						intent.setAction("update_list");
						intent.putParcelableArrayListExtra("music_list",
								modelList);
						intent.putExtra("add_to_first", true);
						mActivity.sendBroadcast(intent);
					}
				}
			}

			@Override
			public void onFail(Context context, DailyListeningResult result) {
				super.onFail(context, result);
				// On failure the placeholder image takes the place of the player row, and the play
				// and lesson links are disabled.
				haveDailyListener(false);
			}
		});
		task.executeRequest();
	}

	/**
	 * 拇指听听播放、暂停
	 * 
	 * @param isFirstPlay
	 *            是否是第一次播放
	 */
	private static void playControl(Activity mActivity, boolean isFirstPlay) {
		// Controls playback only through broadcasts, so it needs nothing from the fragment except
		// a context to send them.
		Intent intent = new Intent();
		if (isFirstPlay) { // 第一次播放，从第一首开始
			intent.setAction("mainActivity.To.MusicService");
			intent.putExtra("music_position", 0);

		} else { // 发送动态广播控制交替播放暂停
			intent.setAction("music_control");
			intent.putExtra("control_type", 40002);
		}
		mActivity.sendBroadcast(intent);
	}

	/**
	 * 是否已获取每日听听
	 * 
	 * @param haveDaily
	 *            每日听听是否存在
	 */
	private void haveDailyListener(boolean haveDaily) {
		// Shows either the player row or its placeholder, never both, and enables or disables the
		// play button and the lesson link to match.
		if (haveDaily) { // 有每日听听
			ll_tingting.setVisibility(View.VISIBLE);
			iv_play.setEnabled(true);
			tv_all_lesson.setEnabled(true);
			iv_replace.setVisibility(View.GONE);
		} else {
			ll_tingting.setVisibility(View.GONE);
			iv_replace.setVisibility(View.VISIBLE);
			iv_play.setEnabled(false);
			tv_all_lesson.setEnabled(false);
		}
	}

	/**
	 * 首页信息内容列表
	 * 
	 * @param page
	 *            当前页码
	 */
	private void getArticleList(final int page) {
		// Requests the given page with a page size of 10; the other filters are left empty.
		GetArticleListTask task = new GetArticleListTask(mActivity,
				(LogoutListener) getActivity(), String.valueOf(page), "10", "",
				"", "");
		task.setCallback(new RequestCallBack<GetArticleListResult>() {
			@Override
			public void onSuccess(GetArticleListResult result) {
				super.onSuccess(result);
				// Drops responses for a page that is no longer current. For example, if a refresh
				// sets currentPage to 1 while page 3 is loading, page 3's rows are not appended.
				if (page != currentPage) {
					return;
				}
				if (result != null) {
					GetArticleListResult.BaseGetArticleList.ArticleDatas[] contents = result.result.data;
					if (contents != null && contents.length > 0) {
						ArticleContent content;
						for (GetArticleListResult.BaseGetArticleList.ArticleDatas c : contents) {
							content = new ArticleContent(c);
							dataList.add(content);
						}
						adapter.updateItems(dataList);
						// Compares the server's total, not the number of rows received. A total of
						// "7" marks the end, while "25" hides the footer so more pages can load.
						// parseInt throws if total is not numeric.
						if (Integer.parseInt(result.result.total) < 10) {
							loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
						} else {
							loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
						}
					} else { // 没有数据
						// An empty page after the first marks the end. An empty first page leaves
						// the footer as onRefresh set it.
						if (page != 1) {
							loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
						}
					}
				}
				completeRefresh();
			}

			@Override
			public void onFail(Context context, GetArticleListResult result) {
				super.onFail(context, result);
				// Rolls back the increment from onLoadMore so the same page is requested again
				// next time. A failed first page changes nothing.
				if (page != 1) {
					currentPage = page - 1;
					loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
				}
				completeRefresh();
			}

			@Override
			public void onNetworkTimeout(Context context) {
				super.onNetworkTimeout(context);
				if (page != 1) {
					currentPage = page - 1;
					loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
				}
				// A timeout does not stop the spinner directly. Any earlier timer is cancelled,
				// and a new 5-second timer calls completeRefresh when it finishes.
				if (timeCount != null) {
					timeCount.cancel();
					timeCount = null;
				}
				timeCount = new TimeCount(5000, 1000);
				timeCount.start();
			}
		});
		task.executeRequest();
	}

	/**
	 * Pending timeout timer, kept so a newer timeout or onDestroy can cancel it.
	 */
	private TimeCount timeCount;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner, removes the pending countdown tick and cancels the timeout timer.
		vb_banner.stopAutoPlay();
		runHandler.removeCallbacks(timeThread);
		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Page statistics are logged under the name "shouye", and the banner autoplays only
		// between onStart and onStop.
		StatService.onPageStart(getActivity(), "shouye");
		vb_banner.startAutoPlay();
	}

	@Override
	public void onStop() {
		super.onStop();
		StatService.onPageEnd(getActivity(), "shouye");
		vb_banner.stopAutoPlay();
	}

	/**
	 * Ignores the ticks; only onFinish is used, to stop the refresh spinner after the timer runs
	 * out.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			completeRefresh();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Fetches the lesson shown in the header using the cached user's id. Success fills the lesson
	 * card and failure hides it.
	 */
	private void getHomeLesson() {
		LessonDetailTask task = new LessonDetailTask(mActivity,
				(LogoutListener) getActivity(), user.getUserId(), "", "1");
		task.setCallback(new RequestCallBack<LessonDetailResult>() {
			@Override
			public void onSuccess(LessonDetailResult result) {
				super.onSuccess(result);
				if (result != null) {
					ll_home_lesson.setVisibility(View.VISIBLE);
					final LessonDetailBean bean = new LessonDetailBean(
							result.result);
					tv_lesson_title.setText(bean.getName());
					// Only the first content entry gives the author name; an empty list leaves the
					// earlier text in place.
					if (bean.getContentList() != null
							&& bean.getContentList().size() > 0) {
						tv_lesson_author.setText(bean.getContentList().get(0)
								.getAuthor_name());
					}
					tv_lesson_readers.setText(bean.getFake_count_reader()
							+ "人已学习");
					// Shows a local placeholder while loading and loads a thumbnail at 30% size
					// first, then fades to the full image.
					Glide.with(mActivity)
							.load(bean.getCover_image_path())
							.placeholder(R.mipmap.place_home).thumbnail(0.3f).crossFade()
							.into(iv_lesson_img);
					// Each success replaces the card's listener, so a tap always opens the lesson
					// from the latest response.
					ll_lesson.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("id", bean.getId());
							bundle.putString("name", bean.getName());
							bundle.putString("spend", bean.getSpend());
							bundle.putString("could_look", bean.getCould_look());
							bundle.putString("reader_count",
									bean.getFake_count_reader());
							bundle.putString("cover_img",
									bean.getCover_image_path());
							if (bean.getContentList() != null
									&& bean.getContentList().size() > 0) {
								bundle.putString("author_name", bean
										.getContentList().get(0)
										.getAuthor_name());
							}

							skip(LessonDetailActivity.class, bundle, false);
						}
					});
				}
			}

			@Override
			public void onFail(Context context, LessonDetailResult result) {
				super.onFail(context, result);
				ll_home_lesson.setVisibility(View.GONE);
			}
		});
		task.executeRequest();
	}

	/**
	 * 获取活动列表
	 */
	private void getActivityList() {
		// Asks for one page of at most "2" activities, passing the current time as a filter and
		// ordering by start time ascending.
		String currentTime = XhDateUtil
				.getCurrentTime("yyyy-MM-dd HH:mm:ss");

		GetActivityListTask activityTask = new GetActivityListTask(mActivity,
				(LogoutListener) getActivity(), "1", "2", currentTime,
				"start_time asc");
		activityTask
				.setCallback(new RequestCallBack<ActivityListResult>() {
					@Override
					public void onSuccess(final ActivityListResult result) {
						super.onSuccess(result);
						if (result != null) {
							// Reads data.length without a null check, so a non-null result needs a
							// non-null data array.
							if (result.result.data.length > 0) {// 如果不等于0时；
								ll_activities.setVisibility(View.VISIBLE);
								if (result.result.data.length == 1) {
									ll_act_container.setVisibility(View.VISIBLE);
									ll_act_container2.setVisibility(View.GONE);

								} else if (result.result.data.length == 2) {
									ll_act_container.setVisibility(View.VISIBLE);
									ll_act_container2.setVisibility(View.VISIBLE);
								}
								beanList.clear();
								for (int i = 0; i < result.result.data.length; i++) {
									final ActivityBean bean = new ActivityBean(
											result.result.data[i]);

									// Milliseconds left until enrolment closes. The remaining-time
									// text is filled only when this is positive.
									long ms = XhDateUtil
											.getCountTime(result.result.data[i].enroll_end_time);
									bean.setCountTime(ms);
									bean.setRemainTime(ms > 0
											? XhDateUtil.getRemainTime(ms) : "");
									beanList.add(bean);
									// Only the first two beans are bound to the card slots, even
									// though every bean goes into beanList.
									if (i == 0) {
										initActViews(bean);
									} else if (i == 1) {
										initActViews2(bean);
									}
								}
								// Removes the previous ticker before posting a new one, so one
								// countdown runs at a time; the first tick comes after 1000 ms.
								if (timeThread != null) {
									runHandler.removeCallbacks(timeThread);
								}
								timeThread = new MyThread(beanList);
								runHandler.postDelayed(timeThread, 1000);
							} else {

								ll_activities.setVisibility(View.GONE);

							}
						}
					}

					@Override
					public void onFail(Context context,
							ActivityListResult result) {
						super.onFail(context, result);
						ll_activities.setVisibility(View.GONE);

					}
				});
		activityTask.executeRequest();
	}

	/**
	 * Fills card one. Enrolment counts as closed when the parsed end time is earlier than now or
	 * the status is "2"; then the cover and the "ended" badge show and the remaining time hides.
	 * The click listener is set before parsing, so it stays even if a ParseException stops the
	 * method.
	 */
	private void initActViews(final ActivityBean bean) {
		try {
			ll_act_container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					skip(ActivityDetailActivity.class, bundle, false);
				}
			});
			// 报名结束
			long enroll_end_time = XhDateUtil.parseTimeToLong(
					bean.getEnroll_end_time(), "yyyy-MM-dd HH:mm:ss");
			if (enroll_end_time < System.currentTimeMillis()
					|| "2".equals(bean.getEnroll_status())) {
				iv_cover_img.setVisibility(View.VISIBLE);
				iv_enroll_end.setVisibility(View.VISIBLE);
				tv_remain_time.setVisibility(View.GONE);

			} else {
				iv_cover_img.setVisibility(View.GONE);
				iv_enroll_end.setVisibility(View.GONE);
				tv_remain_time.setVisibility(View.VISIBLE);
			}

			tv_activity_title.setText(bean.getName());
			// Shows the city, then the formatted start and end times joined by "-".
			tv_during_time.setText(bean.getCity_name() + " "
					+ XhDateUtil.getActivityDuringTime(bean.getStart_time())
					+ "-"
					+ XhDateUtil.getActivityDuringTime(bean.getEnd_time()));
			Glide.with(mActivity)
					.load(bean.getCover_image_path()).thumbnail(0.3f)
					.placeholder(R.mipmap.place_home).crossFade().into(iv_activity_image);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does the same as initActViews for the second card's views.
	 */
	private void initActViews2(final ActivityBean bean) {
		try {
			ll_act_container2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					skip(ActivityDetailActivity.class, bundle, false);
				}
			});
			// 报名结束
			long enroll_end_time = XhDateUtil.parseTimeToLong(
					bean.getEnroll_end_time(), "yyyy-MM-dd HH:mm:ss");
			if (enroll_end_time < System.currentTimeMillis()
					|| "2".equals(bean.getEnroll_status())) {
				iv_cover_img2.setVisibility(View.VISIBLE);
				iv_enroll_end2.setVisibility(View.VISIBLE);
				tv_remain_time2.setVisibility(View.GONE);

			} else {
				iv_cover_img2.setVisibility(View.GONE);
				iv_enroll_end2.setVisibility(View.GONE);
				tv_remain_time2.setVisibility(View.VISIBLE);
			}
			tv_activity_title2.setText(bean.getName());
			tv_during_time2.setText(bean.getCity_name() + " "
					+ XhDateUtil.getActivityDuringTime(bean.getStart_time())
					+ "-"
					+ XhDateUtil.getActivityDuringTime(bean.getEnd_time()));
			Glide.with(mActivity)
					.load(bean.getCover_image_path()).thumbnail(0.3f)
					.placeholder(R.mipmap.place_home).crossFade().into(iv_activity_image2);

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows countdown ticks on the cards. what 1 updates the text of slots 0 and 1, or switches a
	 * slot to "ended" once its time reaches 0 or its status is not "1". what 2 removes the pending
	 * tick, which stops the cycle.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (int i = 0; i < beanList.size(); i++) {
					if (i == 0) {
						if (beanList.get(0).getCountTime() > 0
								&& "1".equals(beanList.get(0)
										.getEnroll_status())) {
							tv_remain_time.setText(beanList.get(0)
									.getRemainTime());
						} else {
							iv_cover_img.setVisibility(View.VISIBLE);
							iv_enroll_end.setVisibility(View.VISIBLE);
							tv_remain_time.setVisibility(View.GONE);

						}
					} else if (i == 1) {
						if (beanList.get(1).getCountTime() > 0
								&& "1".equals(beanList.get(1)
										.getEnroll_status())) {
							tv_remain_time2
									.setText(beanList.get(1).getRemainTime());
						} else {
							iv_cover_img2.setVisibility(View.VISIBLE);
							iv_enroll_end2.setVisibility(View.VISIBLE);
							tv_remain_time2.setVisibility(View.GONE);

						}
					}
				}
				break;
			case 2:
				runHandler.removeCallbacks(timeThread);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private MyThread timeThread;

	/**
	 * A Runnable posted to runHandler every second. Despite the name, no new thread is started.
	 */
	class MyThread implements Runnable {

		List<ActivityBean> beanList;

		public MyThread(List<ActivityBean> beanList) {
			this.beanList = beanList;
		}

		@Override
		public void run() {
			// Counts the beans that are still counting down, to decide whether the cycle goes on.
			int count = 0;
			for (int i = 0; i < beanList.size(); i++) {
				final long countTime = beanList.get(i).getCountTime();
				// Formats the text before the decrement. A bean at 3000 ms shows 3000 ms left and
				// then drops to 2000 ms. Only beans with status "1" count down.
				if (countTime > 0) {
					beanList.get(i).setRemainTime(
							"剩余" + XhDateUtil.getRemainTime(countTime) + "截止");
				}
				if (beanList.get(i).getCountTime() > 0
						&& "1".equals(beanList.get(i).getEnroll_status())) {
					beanList.get(i).setCountTime(countTime - 1000);
					count = count + 1;
				}
			}
			Message msg = new Message();
			// If no bean is still counting, sends what 2, and the Handler then removes the repost
			// queued just below.
			if (count == 0) {
				msg.what = 2;
			} else {
				msg.what = 1;
			}
			handler.sendMessage(msg);
			// Posts timeThread (the field) again, so each run schedules the next one 1000 ms
			// later.
			runHandler.postDelayed(timeThread, 1000);

		}
	}

	/**
	 * Fetches the tag dictionary and stores it in GlobalValue, where the tag click handlers check
	 * whether it has loaded. Failure and timeout store nothing.
	 */
	private void initMarksType() {
		DataDictionaryTask task = new DataDictionaryTask(
				"0b42ca2d314311e792934439c44fda44");
		task.setCallback(new RequestCallBack<DataDictionaryResult>() {
			@Override
			public void onSuccess(DataDictionaryResult result) {
				super.onSuccess(result);
				if (result != null) {
					List<DataDictionaryBean> beans = new ArrayList<>();
					for (DataDictionaryResult.BaseDataDictionary bd : result.result) {
						DataDictionaryBean dataBean = new DataDictionaryBean(bd);
						beans.add(dataBean);
					}
					GlobalValue.ins(mActivity).setDictionaryBeen(beans);
				}
			}

			@Override
			public void onFail(Context context, DataDictionaryResult result) {
				super.onFail(context, result);
			}

			@Override
			public void onNetworkTimeout(Context context) {
				super.onNetworkTimeout(context);
			}
		});
		task.executeRequest();
	}

	/**
	 * Must be called before the first daily listening response, which calls the listener with no
	 * null check.
	 */
	public void setMusicModelListener(final GetMusicModelListener modelListener) {
		this.modelListener = modelListener;
	}

}
