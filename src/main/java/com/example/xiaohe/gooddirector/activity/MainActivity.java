/*
 * Hosts the app's three-tab shell: the home, classroom and mine fragments share one container and
 * are shown or hidden, while the bottom bar's icons and colors follow the selected tab. On
 * creation it initialises the push SDK with push turned off, loads the stored user into global
 * state, builds the fragments, shows the first tab, runs an update check, registers a broadcast
 * receiver and asks for storage access. The update check's outcome decides when push is turned on
 * and the client id is sent. Broadcasts and EventBus messages reach the fragments through
 * refreshFragment as numeric status codes, and the home fragment hands back a playlist that starts
 * the music service.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.EventBusMsg;
import com.example.xiaohe.gooddirector.bean.MusicModel;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.fragment.ClassRoomFragment;
import com.example.xiaohe.gooddirector.fragment.HomePageFragment;
import com.example.xiaohe.gooddirector.fragment.MineFragment;
import com.example.xiaohe.gooddirector.httpTask.CheckUpdateTask;
import com.example.xiaohe.gooddirector.httpTask.UpdatePushIdTask;
import com.example.xiaohe.gooddirector.listener.GetMusicModelListener;
import com.example.xiaohe.gooddirector.model.CheckUpdateResult;
import com.example.xiaohe.gooddirector.service.GDPushReceiver;
import com.example.xiaohe.gooddirector.service.GDPushService;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.MusicService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.DialogStyles;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseFragmentActivity implements GetMusicModelListener{

	// 我的
	@ViewInject(R.id.iv_me)
	private ImageView iv_me;
	@ViewInject(R.id.tv_me)
	private TextView tv_me;
	// 首页
	@ViewInject(R.id.iv_main_page)
	private ImageView iv_main_page;
	@ViewInject(R.id.tv_main_page)
	private TextView tv_main_page;
	// 播放
	@ViewInject(R.id.iv_playing)
	private ImageView iv_playing;
	// 课堂
	@ViewInject(R.id.iv_class_room)
	private ImageView iv_class_room;
	@ViewInject(R.id.tv_class_room)
	private TextView tv_class_room;

	/**
	 * Both storage permissions are requested together under RESULT_CODE_STORAGE, and that code is
	 * matched again in onRequestPermissionsResult.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };
	private int RESULT_CODE_STORAGE = 1;

	/**
	 * These tags are given to fragments when changeUIByFlag adds them, and initElement compares
	 * showFragment against them.
	 */
	private static final String CLASSFRAGMENT_TAG = "classFragment";
	private static final String HOMEFRAGMENT_TAG = "homeFragment";
	private static final String MINEFRAGMENT_TAG = "mineFragment";

	// view的TAG状态值
	public static final int TAB_1 = 0;
	public static final int TAB_2 = 1;
	public static final int TAB_3 = 2;

	// 当前页面
	private int currentTab = TAB_1;

	// 系统广播接收
	private SystemBroadcastReceiver broadcastReceiver;

	// 页面Fragment
	private HomePageFragment homePageFragment;
	private ClassRoomFragment classRoomFragment;
	private MineFragment mineFragment;

	static final String FRAGMENTS_TAG = "android:support:fragments";
	private FragmentPagerAdapter adapter;;
	private Intent musicIntent;
	/**
	 * Starts empty and is not assigned anywhere in this class, so initElement takes its else
	 * branch and shows TAB_1.
	 */
	private String showFragment = "";

	/**
	 * Zero means no earlier back press has been recorded; onBackPressed compares against this
	 * timestamp.
	 */
	private long lastbackTime = 0L;

	private IUserService userService;
	private User user;
	private int versionCode;
	/**
	 * Read in initElement with an empty-string default and sent with the push client id in
	 * updatePushId.
	 */
	private String app_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Injection must follow setContentView so the @ViewInject fields and the @OnClick handler
		// bind to inflated views, which initElement then uses through changeUIByFlag.
		ViewUtils.inject(this);
		initElement();
	}

	/**
	 * Sends the installed versionCode as a string. Push is turned on and the client id sent after
	 * a failure, after a timeout, or after a success whose is_must is not "1". A success with
	 * is_must "1" leaves push off. A success with a null result does nothing at all.
	 */
	private void checkUpdate(){
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
			CheckUpdateTask updateTask = new CheckUpdateTask(this,this,versionCode + "");
			updateTask.setCallback(new RequestCallBack<CheckUpdateResult>() {
				@Override
				public void onSuccess(CheckUpdateResult result) {
					super.onSuccess(result);
					if(result.result != null){
						if(!"1".equals(result.result.is_must)){
							PushManager.getInstance().turnOnPush(MainActivity.this);//打开下发
							delayUpdatePushId();
						}
						// The update text is split on commas, so "fixed bugs,new UI" becomes two
						// entries for the dialog.
						String[] str = result.result.content.split(",");//更新文案
						DialogStyles.getUpdateDialog(MainActivity.this,str,result.result.is_must,result.result.download_link);
					}
				}
				@Override
				public void onFail(Context context, CheckUpdateResult data) {
					super.onFail(context, data);
					PushManager.getInstance().turnOnPush(MainActivity.this);//打开下发
					delayUpdatePushId();
				}
				@Override
				public void onNetworkTimeout(Context context) {
					super.onNetworkTimeout(context);
					PushManager.getInstance().turnOnPush(MainActivity.this);//打开下发
					delayUpdatePushId();
				}
			});
			updateTask.executeRequest();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Waits 1000 ms after turning push on before sending the client id. Each call creates a new
	 * Timer, and updatePushId runs on that Timer's thread, not the UI thread; the Timer is then
	 * cancelled so its thread ends.
	 */
	private void delayUpdatePushId(){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				updatePushId();
				timer.cancel();
			}
		},1000);
	}

	/**
	 * 初始化变量
	 */
	private void initElement() {
		// 初始化个推sdk
		PushManager.getInstance().initialize(this.getApplicationContext(), GDPushService.class);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GDPushReceiver.class);//注册服务
		// Push is switched off here so that it stays off until a checkUpdate callback turns it on.
		PushManager.getInstance().turnOffPush(this);//先关闭个推更新状态
		Config.clearMusicList(this);//先清除之前的list
		app_version = preferenceService.getStringMessage("xh_good_director","app_version","");
		// 取数据库中的用户数据
		userService = new UserServiceImpl(this);
		user = userService.findAllUser();

		// token为空时初始化全局数据
		if (TextUtils.isEmpty(GlobalValue.ins().getToken_val())) {
			Config.initGlobalData(this, user);
		}

		// An existing global user is kept; the database user fills in only when none is set.
		if(GlobalValue.ins(this).getUser() == null){
			GlobalValue.ins(this).setUser(user);
		}

		// 注册事件
		EventBus.getDefault().register(this);
		if (homePageFragment == null) {
			homePageFragment = new HomePageFragment();
		}
		// The listener is set on every run so the home fragment can call getMusicModelList on this
		// activity.
		homePageFragment.setMusicModelListener(this);
		if (mineFragment == null) {
			mineFragment = new MineFragment();
		}
		if (classRoomFragment == null) {
			classRoomFragment = new ClassRoomFragment();
		}

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// A non-empty showFragment shows only the matching fragment and returns early. That skips
		// the update check, receiver registration and permission request. A value matching none of
		// the three tags falls through without committing the hide steps.
		if (showFragment != null && !"".equals(showFragment)) {
			transaction.hide(homePageFragment);
			transaction.hide(mineFragment);
			transaction.hide(classRoomFragment);
			if (showFragment.equals(HOMEFRAGMENT_TAG)) {
				transaction.show(homePageFragment).commit();
				return;
			} else if (showFragment.equals(MINEFRAGMENT_TAG)) {
				transaction.show(mineFragment).commit();
				return;
			} else if (showFragment.equals(CLASSFRAGMENT_TAG)) {
				transaction.show(classRoomFragment).commit();
				return;
			}
		} else {
			changeUIByFlag(TAB_1);
		}
		checkUpdate();
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_user_info");// 刷新用户信息
		filter.addAction("service.to.activity");// 与服务交互
		filter.addAction("wait_playing");// 播放列表变化
		filter.addAction("main_stop");// 服务终止
		filter.addAction("new_ststem_msg");// 出现系统消息
		filter.addAction("is_vip");// 认证成功
		// The receiver is created once and reused. It stays null when the early return above is
		// taken, which onDestroy checks.
		if (broadcastReceiver == null)
			broadcastReceiver = new SystemBroadcastReceiver();
		registerReceiver(broadcastReceiver, filter);

		// The check looks only at write access.
		// When write access is missing, read and write are both requested.
		if (ContextCompat
				.checkSelfPermission(
						this,
						"android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			// The answer arrives in onRequestPermissionsResult.
			android.support.v4.app.ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
					RESULT_CODE_STORAGE);
		}
	}

	/**
	 * The home button also works as a back-to-top button. When its label is not "首页"
	 * (changeMainButton(false) sets "回顶"), a tap scrolls the home fragment instead of switching
	 * tabs. Moving to the other two tabs resets the label. A tap on the already selected tab does
	 * nothing.
	 */
	@OnClick({ R.id.rl_main_page, R.id.rl_class_room, R.id.rl_me })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_main_page:
			if ("首页".equals(tv_main_page.getText())) {
				if (currentTab != TAB_1) {
					changeUIByFlag(TAB_1);
				}
			} else {
				// 跳转到推荐页面的顶部
				homePageFragment.goToTop();
			}
			break;
		case R.id.rl_class_room:
			if (currentTab != TAB_2) {
				changeUIByFlag(TAB_2);
				tv_main_page.setText("首页");
			}
			break;
		case R.id.rl_me:
			if (currentTab != TAB_3) {
				changeUIByFlag(TAB_3);
				tv_main_page.setText("首页");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps each registered action to a fragment and status code. The play state is stored globally
	 * and the playing icon refreshed. The is_vip action reloads the user from the database and
	 * sends status 8 with that user to all three fragments. Unlisted actions are ignored.
	 */
	private class SystemBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refresh_user_info")) {
				refreshFragment(TAB_3, 1, null);
			} else if ("service.to.activity".equals(action)) {
				boolean isPlay = intent.getBooleanExtra("isplay", false);
				int index = intent.getIntExtra("music_position", 0);
				GlobalValue.ins(context).setRadioIsPlay(isPlay);
				showIsPlaying(iv_playing);
				// music_position defaults to 0 when the extra is missing, so such a broadcast also
				// refreshes the home fragment with status 2.
				if (index == 0) {
					refreshFragment(TAB_1, 2, null);
				}
			} else if ("wait_playing".equals(action)) {
				boolean isWait = intent.getBooleanExtra("is_wait", false);
				if (isWait) {
					refreshFragment(TAB_1, 3, null);
				} else {
					refreshFragment(TAB_1, 4, null);
				}
			} else if ("main_stop".equals(action)) {
				refreshFragment(TAB_1, 5, null);
			} else if ("new_ststem_msg".equals(action)) {// 出现系统信息
				refreshFragment(TAB_1, 7, null);
			} else if ("is_vip".equals(action)) {// 成为vip会员
				user = userService.findAllUser();
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				refreshFragment(TAB_1, 8, bundle);
				refreshFragment(TAB_2, 8, bundle);
				refreshFragment(TAB_3, 8, bundle);
			}
		}
	}

	/**
	 * Chooses the fragment by tab constant; any other index does nothing. In this class, status 1
	 * goes to mine, statuses 2 to 7 go to home, 8 goes to all three, and 9 goes to home and
	 * classroom. The fragments' refreshFromLocal interprets each code.
	 */
	private void refreshFragment(int index, int status, Bundle bundle) {
		if (index == TAB_1) {
			homePageFragment.refreshFromLocal(status, bundle);
		} else if (index == TAB_2) {
			classRoomFragment.refreshFromLocal(status, bundle);
		} else if (index == TAB_3) {
			mineFragment.refreshFromLocal(status, bundle);
		}
	}

	private void startMusicService(ArrayList<MusicModel> playlist) {
		// Kept in a field so onDestroy can stop the service and getMusicModelList can ignore later
		// playlists.
		musicIntent = new Intent(MainActivity.this, MusicService.class);
		musicIntent.putParcelableArrayListExtra("musics", playlist);
		startService(musicIntent);
	}

	// 不保存实例状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 改变标题
	 * 
	 * @param main
	 */
	public void changeMainButton(boolean main) {
		// The false case sets the label that makes onClick call goToTop.
		if (main) {
			tv_main_page.setText("首页");
		} else {
			tv_main_page.setText("回顶");
		}
	}

	/**
	 * 根据flag改变UI
	 * 
	 * @param flag
	 */
	public void changeUIByFlag(int flag) {
		// Each branch pauses and hides the other two fragments. It adds the target with its tag on
		// first use, or otherwise calls its onResume. It then shows the target, paints that tab
		// with color_main and its _sel icon and the others with color_a8b2bb and _nor icons, and
		// records currentTab. onPause and onResume are called directly on the fragment objects, so
		// they run on every switch. All steps share one transaction committed at the end; an
		// unknown flag commits an empty one.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		if (flag == TAB_1) {
			mineFragment.onPause();
			classRoomFragment.onPause();
			transaction.hide(mineFragment);
			transaction.hide(classRoomFragment);
			if (homePageFragment.isAdded()) {
				homePageFragment.onResume();
			} else {
				transaction.add(R.id.fm_container, homePageFragment,
						HOMEFRAGMENT_TAG);
			}
			transaction.show(homePageFragment);
			tv_main_page.setTextColor(getResources().getColor(
					R.color.color_main));
			iv_main_page.setImageResource(R.mipmap.tab_1_icon_sel);
			tv_me.setTextColor(getResources().getColor(R.color.color_a8b2bb));
			iv_me.setImageResource(R.mipmap.tab_3_icon_nor);
			tv_class_room.setTextColor(getResources().getColor(
					R.color.color_a8b2bb));
			iv_class_room.setImageResource(R.mipmap.tab_2_icon_nor);
			currentTab = TAB_1;
		} else if (flag == TAB_2) {
			homePageFragment.onPause();
			mineFragment.onPause();
			transaction.hide(homePageFragment);
			transaction.hide(mineFragment);
			if (classRoomFragment.isAdded()) {
				classRoomFragment.onResume();
			} else {
				transaction.add(R.id.fm_container, classRoomFragment,
						CLASSFRAGMENT_TAG);
			}
			transaction.show(classRoomFragment);
			tv_class_room.setTextColor(getResources().getColor(
					R.color.color_main));
			iv_class_room.setImageResource(R.mipmap.tab_2_icon_sel);
			tv_main_page.setTextColor(getResources().getColor(
					R.color.color_a8b2bb));
			iv_main_page.setImageResource(R.mipmap.tab_1_icon_nor);
			tv_me.setTextColor(getResources().getColor(R.color.color_a8b2bb));
			iv_me.setImageResource(R.mipmap.tab_3_icon_nor);
			currentTab = TAB_2;
		} else if (flag == TAB_3) {
			homePageFragment.onPause();
			classRoomFragment.onPause();
			transaction.hide(homePageFragment);
			transaction.hide(classRoomFragment);
			if (mineFragment.isAdded()) {
				mineFragment.onResume();
			} else {
				transaction.add(R.id.fm_container, mineFragment,
						MINEFRAGMENT_TAG);
			}
			transaction.show(mineFragment);
			tv_me.setTextColor(getResources().getColor(R.color.color_main));
			iv_me.setImageResource(R.mipmap.tab_3_icon_sel);
			tv_main_page.setTextColor(getResources().getColor(
					R.color.color_a8b2bb));
			iv_main_page.setImageResource(R.mipmap.tab_1_icon_nor);
			tv_class_room.setTextColor(getResources().getColor(
					R.color.color_a8b2bb));
			iv_class_room.setImageResource(R.mipmap.tab_2_icon_nor);
			currentTab = TAB_3;
		}
		transaction.commit();
	}

	@Override
	public void getMusicModelList(ArrayList<MusicModel> models) {
		// Only the first playlist starts the service; musicIntent is never reset, so later lists
		// are ignored for this activity instance.
		if (musicIntent == null) {
			startMusicService(models);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Baidu statistics calls are paired: onResume here and onPause below.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver is null when initElement returned early, and unregistering an unregistered
		// receiver would throw.
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
		ShareSDK.stopSDK(this);
		if (musicIntent != null)
			stopService(musicIntent);
		// 注销事件
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Runs on the main thread. Message "2" clears the stored user_info and closes the activity.
	 * Message "3" passes articleId and type to the home fragment as status 6. Message "4" sends
	 * status 9 to home and classroom. Any other message is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusMsg msg) {
		if ("2".equals(msg.getMsg())) {// 页面无数据，需要登录
			preferenceService.clear("user_info");
			finish();
		} else if ("3".equals(msg.getMsg())) {// 跳转到文章详情
			String id = msg.getId();
			int type = msg.getType();
			Bundle bundle = new Bundle();
			bundle.putString("articleId", id);
			bundle.putInt("type", type);
			refreshFragment(TAB_1, 6, bundle);
		} else if ("4".equals(msg.getMsg())) {// 充值成功
			refreshFragment(TAB_1, 9, null);
			refreshFragment(TAB_2, 9, null);
		}
	}

	@Override
	public void onBackPressed() {

		// 从上次点击到现在的时间
		long currentTime = System.currentTimeMillis();
		// Take a first press at t=10000: lastbackTime is 0, so a toast appears and 10000 is
		// stored. A press at 11500 gives 1500 ≤ 2000 and exits. A press at 12500 instead gives
		// 2500, which shows the toast again and restarts the window.
		boolean close = false;

		// 上次时间不为0且两次点击间隔不超过两秒 即close赋值true
		if (lastbackTime != 0)
			close = currentTime - lastbackTime <= 2000;

		// 更新时间
		lastbackTime = currentTime;

		// ture退出
		if (close) {
			super.onBackPressed();
		}

		// false提醒用户
		else {
			ToastUtils.toast(this, "再次点击将退出应用。。。");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Runs each time the window regains focus, not only the first time.
			Config.initBaseData(this);
		}
	}

	/**
	 * 更新推送cid
	 */
	public void updatePushId(){
		// When called from delayUpdatePushId, this runs on the Timer thread. It sends the stored
		// user's id, the global client id and app_version.
		UpdatePushIdTask task = new UpdatePushIdTask(this,
				this,
				user.getUserId(),
				GlobalValue.ins(this).getClientId(),
				app_version);
		task.executeRequest();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == RESULT_CODE_STORAGE) {
			// Only the first result is checked, which is READ_EXTERNAL_STORAGE from
			// PERMISSIONS_STORAGE. An empty array, as when the request is cancelled, also shows
			// the warning.
			if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				ToastUtils.toast(this, "程序暂未获得读取内存权限，可能会导致部分功能失效");
			}
		}
	}
}
