/*
 * Splash screen that waits at least three seconds while it loads startup data in parallel, then
 * decides where the user goes next. Three dictionary lookups, a VIP-info request (only when a
 * login token is saved) and a countdown timer each finish on their own schedule and set one of
 * five flags. Each of them then calls isCanNext, which navigates only once all five flags are
 * true. Fail and timeout handlers set their flag too, so a failed request does not hold the user
 * on this screen. The results go into shared preferences, GlobalValue and the local user record
 * for later screens.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.DataDictionaryBean;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.DataDictionaryTask;
import com.example.xiaohe.gooddirector.httpTask.GetVipMessageTask;
import com.example.xiaohe.gooddirector.model.DataDictionaryResult;
import com.example.xiaohe.gooddirector.model.EnchouCardResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity {
	/**
	 * Read with default 0; the value 2 means the guide has been shown, and gotoNext writes 2 just
	 * before opening the guide so it appears only once.
	 */
	private int showWelcomeguideVersion;		//是否显示新手指导页
	private String tokenValue;					//登录token
	private String userId;						//用户id

	private IUserService userService;			//用户service

	@ViewInject(R.id.iv_img)
	private ImageView iv_img;					//背景图片

	/**
	 * Kept in a field so onDestroy can cancel it.
	 */
	private CountDownTime countDownTime;		//倒计时

	/**
	 * These five flags are the completion state that isCanNext checks; all start false and only go
	 * to true.
	 */
	private boolean isMarksType;				//评分标准
	private boolean isCountDown;				//倒计时
	private boolean isUserType;					//用户类型
	private boolean isVersion;					//app版本
	private boolean isVipMessage;				//会员信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weicome);
		ViewUtils.inject(mActivity);
		//百度统计sdk
		StatService.start(this);
		userService = new UserServiceImpl(mActivity);

		//是否显示新手指导页
		showWelcomeguideVersion = preferenceService.getIntMessage("xh_good_director", "show_welcomeguide_version",0);
		//登录token
		tokenValue = preferenceService.getStringMessage("user_info","token_value","");
		// An empty token, the read default, means no one is logged in.
		if(!"".equals(tokenValue)){
			userId=preferenceService.getStringMessage("user_info","user_id","");
			//本地存储的登录用户信息
			User user = userService.findById(User.class, userId);
			//获取vip信息,记录用户信息
			initVipMessage(userId, user);
		}else{
			// With no user there is no VIP request to wait for, so that job is marked done at
			// once; otherwise isCanNext could never pass.
			isVipMessage = true;
		}
		//初始化基础数据
		Config.initBaseData(this);
		//获取app version
		initVersion();
		//获取用户类型
		initUserType();
		//获取评分标准
		initMarksType();
 		//倒计时
		countDownTime = new CountDownTime(3000,1000);
		// Counts 3000 ms in 1000 ms steps; only its onFinish matters, because it sets isCountDown.
		countDownTime.start();
	}

	//****************************************************************************************************************获取数据
	//获取app version
	private void initVersion() {
		// Only the id of the first returned entry is kept, saved as app_version.
		DataDictionaryTask task = new DataDictionaryTask("ef1affd4313611e792934439c44fda44");
		task.setCallback(new RequestCallBack<DataDictionaryResult>() {
			@Override
			public void onFail(Context context, DataDictionaryResult result) {
				super.onFail(context, result);
				isVersion = true ;
				isCanNext();
			}

			@Override
			public void onNetworkTimeout(Context context) {
				super.onNetworkTimeout(context);
				isVersion = true ;
				isCanNext();
			}

			@Override
			public void onSuccess(DataDictionaryResult result) {
				super.onSuccess(result);
				if(result!=null){
					preferenceService.saveStringMessage("xh_good_director", "app_version", result.result[0].id);
					isVersion =true;
					isCanNext();
				}
			}
		});
		task.executeRequest();
	}

	//获取评分标准
	private void initMarksType() {
		// Unlike the other two lookups, every returned entry is kept, wrapped as a
		// DataDictionaryBean and stored in GlobalValue for later screens.
		DataDictionaryTask task = new DataDictionaryTask("0b42ca2d314311e792934439c44fda44");
		task.setCallback(new RequestCallBack<DataDictionaryResult>() {
			@Override
			public void onFail(Context context, DataDictionaryResult result) {
				super.onFail(context, result);
				isMarksType = true ;
				isCanNext();
			}

			@Override
			public void onNetworkTimeout(Context context) {
				super.onNetworkTimeout(context);
				isMarksType = true ;
				isCanNext();
			}

			@Override
			public void onSuccess(DataDictionaryResult result) {
				super.onSuccess(result);
				if(result!=null){
					//记录字典标签类目
					List<DataDictionaryBean> list = new ArrayList<>();
					for(DataDictionaryResult.BaseDataDictionary baseDataDictionary:result.result){
						list.add(new DataDictionaryBean(baseDataDictionary));
					}
					GlobalValue.ins(mActivity).setDictionaryBeen(list);
					isMarksType =true;
					isCanNext();
				}
			}
		});
		task.executeRequest();
	}

	//获取用户类型
	private void initUserType() {
		DataDictionaryTask task = new DataDictionaryTask("a10a8c3530d211e792934439c44fda44");
		task.setCallback(new RequestCallBack<DataDictionaryResult>() {
			@Override
			public void onFail(Context context, DataDictionaryResult result) {
				super.onFail(context, result);
				isUserType = true ;
				isCanNext();
			}

			@Override
			public void onNetworkTimeout(Context context) {
				super.onNetworkTimeout(context);
				isUserType = true ;
				isCanNext();
			}

			@Override
			public void onSuccess(DataDictionaryResult result) {
				super.onSuccess(result);
				//用户类型
				if(result!=null){
					// Only the first entry's id is kept, saved as user_type_id.
					preferenceService.saveStringMessage("xh_good_director", "user_type_id", result.result[0].id);
					isUserType =true;
					isCanNext();
				}
			}
		});
		task.executeRequest();
	}

	//获取vip信息
	private void initVipMessage(final String userId, final User user) {
		// user is null when the local database has no row for the saved id; the callbacks then
		// skip the local update.
		GetVipMessageTask task = new GetVipMessageTask(mActivity,mActivity,userId);
		task.setCallback(new RequestCallBack<EnchouCardResult>() {
			@Override
			public void onFail(Context context, EnchouCardResult result) {
				// A failed answer is treated as no membership: all card fields of the stored user
				// are blanked, saved and loaded into global data.
				super.onFail(context, result);
				//本地数据库中存在user数据才进行初始化
				if(user!=null){
					//更新VIP信息
					user.setCard_id("");
					user.setCard_number("");
					user.setCard_password("");
					user.setStatus("");
					user.setCardphone("");
					user.setStart_time("");
					user.setEnd_time("");
					//更新本地user数据
					userService.updateUser(user);
					//初始化VIP信息
					Config.initGlobalData(mActivity, user);
				}
				isVipMessage = true ;
				isCanNext();
			}

			@Override
			public void onNetworkTimeout(Context context) {
				super.onNetworkTimeout(context);
				//初始化VIP信息
				Config.initGlobalData(mActivity, user);
				isVipMessage = true ;
				isCanNext();
			}

			@Override
			public void onSuccess(EnchouCardResult result) {
				// Copies the returned card fields onto the stored user, saves them and loads them
				// into global data.
				super.onSuccess(result);
				//本地数据库中存在user数据才进行更新
				if(user!=null){
					//更新VIP信息
					user.setCard_id(result.result.id);
					user.setCard_number(result.result.card_number);
					user.setCard_password(result.result.card_password);
					user.setStatus(result.result.status);
					user.setCardphone(result.result.phone);
					user.setStart_time(result.result.start_time);
					user.setEnd_time(result.result.end_time);
					//更新到本地
					userService.updateUser(user);
					//初始化VIP信息
					Config.initGlobalData(mActivity, user);
				}
				isVipMessage = true ;
				isCanNext();
			}
		});
		task.executeRequest();
	}

	/**
	 * Single gate for all five jobs; the last one to finish, in whatever order, triggers
	 * navigation.
	 */
	private void isCanNext() {
		if(isMarksType&&isCountDown&&isUserType&&isVersion&&isVipMessage){
			gotoNext();
		}
	}

	//****************************************************************************************************************跳转事件
	//跳转连接页面
	private void gotoNext() {
		// Three routes: no token goes to login; a token with the guide flag at 2 goes to the main
		// screen; any other flag value opens the guide after storing 2.
		if("".equals(tokenValue)){
			//登录页面
			Config.gotoLogin(mActivity);
		}else{
			//未查看新手教程,展示新手教程
			if(showWelcomeguideVersion==2){
				//主页面
				Config.gotoMain(mActivity,"");
			}else{
				//新手页面
				preferenceService.saveIntMessage("xh_good_director","show_welcomeguide_version",2);
				skip(WelcomePageActivity.class,true);
			}
		}
	}

	//****************************************************************************************************************监听事件
	private class CountDownTime extends CountDownTimer {

		public CountDownTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// onTick is empty because the timer only marks the minimum display time.
			isCountDown = true ;
			isCanNext();
		}
	}

	@Override
	protected void onDestroy() {
		if(countDownTime!=null){
			// Cancelling stops onFinish from firing after the screen is gone and starting
			// navigation from a destroyed activity.
			countDownTime.cancel();
			countDownTime=null;
		}
		super.onDestroy();
	}
}
