/*
 * Runs the settings screen, which shows the signed-in user's stored account data and lets the user
 * change phone or email, clear the cache, open the version and about screens, bind or unbind
 * WeChat, and log out. onCreate loads the user from IUserService, fills the labels, prepares a
 * half-transparent progress dialog and starts an update check whose results are later passed to
 * the version screen. WeChat binding runs from a confirm dialog to ShareSDK authorization, then
 * through the listener callbacks, which post messages via UIHandler to handleMessage, and finally
 * to bindWX, which sends the id to the server. Every success, failure and cancel path sets
 * sw_bindWX and isBind together, and changes to the User are written back through userService.
 */
package com.example.xiaohe.gooddirector.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.EventBusMsg;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.CheckUpdateTask;
import com.example.xiaohe.gooddirector.httpTask.ModifyInfoTask;
import com.example.xiaohe.gooddirector.httpTask.UnbindWxTask;
import com.example.xiaohe.gooddirector.httpTask.UpdatePushIdTask;
import com.example.xiaohe.gooddirector.model.CheckUpdateResult;
import com.example.xiaohe.gooddirector.model.ModifyInfoResult;
import com.example.xiaohe.gooddirector.model.UpdatePushIdResult;
import com.example.xiaohe.gooddirector.pop.UnbindWxPop;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.DataCleanManager;
import com.example.xiaohe.gooddirector.util.DialogStyles;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;
import com.example.xiaohe.gooddirector.widget.CustomProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements Handler.Callback{
	
	/**
	 * Message codes read in handleMessage: sendSuccessMsg posts MSG_LOGIN, and onCancel and
	 * onError post the cancel and error codes.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	@ViewInject(R.id.sw_bindWX)
	private Switch sw_bindWX;
	@ViewInject(R.id.tv_weixin)
	private TextView tv_weixin;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_email)
	private TextView tv_email;
	@ViewInject(R.id.tv_cache_count)
	private TextView tv_cache_count;
	@ViewInject(R.id.tv_new)
	private TextView tv_new;
	@ViewInject(R.id.iv_playing)
	private ImageView iv_playing;
	@ViewInject(R.id.ll_pop_container)
	private LinearLayout ll_pop_container;
	private IUserService userService;
	private User user;
	private String cacheCount;
	/**
	 * Mirrors whether the account has a WeChat openid; tapping tv_bindWX chooses between unbinding
	 * and binding from it, so each path that changes sw_bindWX also sets this flag.
	 */
	private boolean isBind;
	/**
	 * Shown while WeChat authorization runs and cancelled when it completes, is cancelled or
	 * fails.
	 */
	protected CustomProgressDialog pd;
	private String newVersion;
	private String downloadPath;
	private String app_version;
	/**
	 * haveNew, newVersion, updateMessage and downloadPath are set by checkUpdate and passed to
	 * CurrentVersionActivity; until a check succeeds they stay false or null.
	 */
	private boolean haveNew = false;
	private String[] updateMessage;
	private UnbindWxPop unbindWxPop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must follow setContentView so the @ViewInject fields bind to views in this layout and
		// onClick is hooked up before initElement uses them.
		ViewUtils.inject(this);
		initElement();
	}

	private int versionCode;
	private void checkUpdate() {
		try {
			// The installed versionCode is sent as a string; if the package lookup throws, no
			// check is made and the update fields keep their defaults.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			CheckUpdateTask checkUpdateTask = new CheckUpdateTask(SettingActivity.this, SettingActivity.this, versionCode + "");
			checkUpdateTask.setCallback(new RequestCallBack<CheckUpdateResult>(){

				@Override
				public void onSuccess(CheckUpdateResult result) {
					super.onSuccess(result);
					// A non-null inner result means a newer version exists; its content is split
					// on commas into lines, e.g. "a,b" gives ["a","b"].
					if (result.result != null) {
						tv_new.setVisibility(View.VISIBLE);
						haveNew = true;
						newVersion = result.result.version_name;
						updateMessage = result.result.content.split(",");
						downloadPath = result.result.download_link;
					}
				}

				@Override
				public void onNetworkTimeout(Context context) {
					super.onNetworkTimeout(context);
				}

				@Override
				public void onFail(Context context, CheckUpdateResult result) {
					super.onFail(context, result);
					tv_new.setVisibility(View.GONE);
					haveNew = false;
				}
			});
			checkUpdateTask.executeRequest();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills every label from the locally stored user, then builds the progress dialog, then starts
	 * the update check, so views and fields exist before any callback runs.
	 */
	private void initElement(){
		userService = new UserServiceImpl(mActivity);
		user = userService.findAllUser();
		app_version = preferenceService.getStringMessage("xh_good_director", "app_version","");
		// Bound means a non-empty openid; the nickname is shown in full-width brackets, or nothing
		// when it is empty.
		if (!TextUtils.isEmpty(user.getWeixin_openid())) {
			tv_weixin.setText(TextUtils.isEmpty(user.getWeixin())?"":"（" + user.getWeixin() + "）");
			sw_bindWX.setChecked(true);
			isBind = true;
		}else {
			sw_bindWX.setChecked(false);
			isBind = false;
		}
		// An 11-character phone has characters 3 to 6 masked, e.g. "13812345678" becomes
		// "138****5678"; other lengths are shown as stored.
		if (user.getPhone().length() == 11) {
			StringBuffer sb = new StringBuffer(user.getPhone());
			sb.replace(3, 7,"****");
			tv_phone.setText(sb.toString());
		}else{
			tv_phone.setText(user.getPhone());
		}
		tv_email.setText(TextUtils.isEmpty(user.getEmail()) ? "未设置" :user.getEmail());
		try {
			// If reading the cache size throws, the label keeps its layout text and cacheCount
			// stays null.
			cacheCount = DataCleanManager.getTotalCacheSize(this);
			tv_cache_count.setText(cacheCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		pd = new CustomProgressDialog(mActivity,"请稍等...");
		Window window = pd.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// alpha 0.5 makes the dialog window half transparent; outside touches do not close it
		// during authorization.
		lp.alpha = 0.5f;
		window.setAttributes(lp);
		pd.setCanceledOnTouchOutside(false);

		checkUpdate();
	}

	@OnClick({R.id.ll_phone,R.id.tv_bindWX,R.id.ll_email,R.id.ll_pwd,R.id.ll_clear_cache,R.id.ll_cur_version,R.id.ll_about_us,R.id.tv_exit})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ll_phone:
			// A phone change goes through password verification first; the new number returns in
			// onActivityResult.
			skipForResult(VerifyPwdActivity.class,Config.request.TO_VERIFY_PWD);
			break;
		case R.id.tv_bindWX:
			if (isBind) {
				showUnbindPop();
			}else{
				showOpenWX();
			}
			break;
		case R.id.ll_email:
			Bundle bundle = new Bundle();
			// Passes the shown email, or an empty string when none is set so the "未设置" placeholder
			// is not sent.
			bundle.putString("email", TextUtils.isEmpty(user.getEmail()) ? "": tv_email.getText().toString());
			skipForResult(BindEmailActivity.class, bundle, Config.request.TO_BIND_EMAIL);
			break;
		case R.id.ll_pwd:
			skip(ModifyPwdActivity.class,false);
			break;
		case R.id.ll_clear_cache:
			// "0K" is the value stored after a successful clear, so a second tap only shows the
			// nothing-to-clear toast.
			if ("0K".equals(cacheCount)) {
				ToastUtils.toast(mActivity, "暂无可清理数据");
			}else{
				boolean result = DataCleanManager.clearAllCache(this);
				if (result) {
					// Reset only when clearing succeeded; on failure the old size stays shown.
					cacheCount = "0K";
					tv_cache_count.setText(cacheCount);
				}
				ToastUtils.toast(this, result?"清除成功":"清除失败");
			}
			break;
		case R.id.ll_cur_version:
			Bundle versionInfo = new Bundle();
			// These extras may be null when the check has not finished or found no newer version.
			versionInfo.putBoolean("haveNew", haveNew);
			versionInfo.putString("newVersion", newVersion);
			versionInfo.putStringArray("updateMessage", updateMessage);
			versionInfo.putString("downloadPath", downloadPath);
			skip(CurrentVersionActivity.class,versionInfo,false);
			break;
		case R.id.ll_about_us:
			skip(IntroduceActivity.class,false);
			break;
		case R.id.tv_exit:
			final Dialog dialog = new Dialog(this, R.style.MyDialog);
			DialogStyles.getGeneralDialog(this, dialog, "确定退出登录？", "确定", new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					exitLogin();
					dialog.dismiss();
				}
			}, "取消", new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}).show();
			break;
		}
	}
	private void exitLogin(){
		// Tells the server about the logout, passing an empty string and the saved app_version
		// along with the user id.
		UpdatePushIdTask task = new UpdatePushIdTask(this, this, "正在退出...", user.getUserId(), "", app_version, "2");
		task.setCallback(new RequestCallBack<UpdatePushIdResult>(){

			@Override
			public void onSuccess(UpdatePushIdResult result) {
				super.onSuccess(result);
				// Success and failure both post the same EventBusMsg and go to login, so logout
				// finishes locally even if the server call fails.
				EventBus.getDefault().post(new EventBusMsg("2"));
				Config.gotoLogin(mActivity);
			}

			@Override
			public void onFail(Context context, UpdatePushIdResult result) {
				super.onFail(context, result);
				EventBus.getDefault().post(new EventBusMsg("2"));
				Config.gotoLogin(mActivity);
			}
		});
		task.executeRequest();
	}
	private void bindWX(final Platform platform, final String id, final String name){
		// Sends the WeChat id and name as a profile change, with 11 passed as the last argument.
		ModifyInfoTask task = new ModifyInfoTask(mActivity, mActivity, "绑定中...", user.getUserId(), id, name,11);
		task.setCallback(new RequestCallBack<ModifyInfoResult>(){

			@Override
			public void onSuccess(ModifyInfoResult result) {
				super.onSuccess(result);
				// Each outcome removes the ShareSDK account and cookies, so the next bind must
				// authorize again instead of taking the isValid shortcut in authorize.
				platform.removeAccount();
				ShareSDK.removeCookieOnAuthorize(true);
				sw_bindWX.setChecked(true);
				isBind = true;
				user.setWeixin_openid(id);
				user.setWeixin(name);
				if (!TextUtils.isEmpty(id))
					tv_weixin.setText("（" + name + "）");
				userService.updateUser(user);
				ToastUtils.toast(mActivity,"绑定成功");
			}

			@Override
			public void onNetworkTimeout(Context context) {
				super.onNetworkTimeout(context);
				platform.removeAccount();
				ShareSDK.removeCookieOnAuthorize(true);
			}

			@Override
			public void onFail(Context context, ModifyInfoResult result) {
				super.onFail(context, result);
				// This server code gets a centered toast saying the WeChat account is bound to
				// another user; any other failure gets a retry toast.
				if("API_MEMBER_623".equals(result.code)) {
					ToastUtils.toastCenter(mActivity,"绑定失败！\n该微信已绑定其他账号");
				}else{
					ToastUtils.toast(mActivity, "绑定失败！请重试");
				}
				platform.removeAccount();
				ShareSDK.removeCookieOnAuthorize(true);
				// On failure the switch and flag return to unbound.
				sw_bindWX.setChecked(false);
				isBind = false;
			}
		});
		task.executeRequest();
	}
	private void showOpenWX (){
		final Dialog dialog = new Dialog(mActivity, R.style.MyDialog);
		DialogStyles.getGeneralDialog(mActivity, dialog, "“好园长”想要打开微信", "打开", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				authorize(ShareSDK.getPlatform(Wechat.NAME));
				dialog.dismiss();
			}
		}, "取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling the prompt leaves the switch and flag showing unbound.
				sw_bindWX.setChecked(false);
				isBind = false;
				dialog.dismiss();
			}
		}).show();
	}
	// 执行授权,获取用户信息
	private void authorize(Platform plat) {
		pd.show();
		// If ShareSDK already holds a valid session with a user id, authorization is skipped and
		// binding starts at once through handleMessage.
		if (plat.isValid() && !TextUtils.isEmpty(plat.getDb().getUserId())) {
			sendSuccessMsg(plat);
			return;
		}
		// Results come back to this activity's onComplete, onCancel and onError; showUser(null)
		// asks for the authorized user's own profile, which reports ACTION_USER_INFOR.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}
	
	private void sendSuccessMsg(Platform plat){
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		// Goes through UIHandler so handleMessage, and the view work in bindWX, run on the main
		// thread rather than in the listener callback.
		UIHandler.sendMessage(msg, this);
	}

	private void showUnbindPop() {
		// The popup is built and given its callbacks once, then reused on later taps.
		if (unbindWxPop == null) {
			unbindWxPop = new UnbindWxPop(this);
			unbindWxPop.setOutsideTouchable(false);
			unbindWxPop.setCallBack(new UnbindWxPop.CallBack() {
				
				@Override
				public void unbind() {
					unbindTask();
				}
				
				@Override
				public void cancel() {
					// Cancelling keeps the account shown as bound.
					sw_bindWX.setChecked(true);
					isBind = true;
				}
			});
		}
		unbindWxPop.showAtLocation(ll_pop_container, Gravity.BOTTOM, 0, 0);
	}
	/** 解绑定微信 */
	private void unbindTask() {
		// The server is given the stored openid and user id.
		UnbindWxTask task = new UnbindWxTask(mActivity,mActivity,"解绑中...",user.getWeixin_openid(),user.getUserId());
		task.setCallback(new RequestCallBack<XhResult>(){

			@Override
			public void onSuccess(XhResult result) {
				super.onSuccess(result);
				// On success the local openid and nickname are cleared and saved, so the next
				// initElement shows the account as unbound.
				user.setWeixin_openid("");
				user.setWeixin("");
				tv_weixin.setText("");
				userService.updateUser(user);
				sw_bindWX.setChecked(false);
				isBind = false;
				ToastUtils.toast(mActivity, "解绑成功");
			}

			@Override
			public void onFail(Context context, XhResult result) {
				super.onFail(context, result);
				ToastUtils.toast(mActivity, "解绑失败，请重试");
				sw_bindWX.setChecked(true);
				isBind = true;
			}
		});
		task.executeRequest();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Platform plat = (Platform) msg.obj;
			// The progress dialog is cancelled if still shown; then the id and name from the
			// platform's stored data are sent to bindWX.
			if (pd.isShowing()) {
				pd.cancel();
			}
			bindWX(plat, plat.getDb().getUserId(), plat.getDb().getUserName());
		}
			break;
		case MSG_LOGIN: {
			Platform plat = (Platform) msg.obj;
			if (pd.isShowing()) {
				pd.cancel();
			}
			bindWX(plat, plat.getDb().getUserId(), plat.getDb().getUserName());
		}
			break;
		case MSG_AUTH_CANCEL: {
			sw_bindWX.setChecked(false);
			isBind = false;
			ToastUtils.toast(mActivity, "解绑取消");
		}
			break;
		case MSG_AUTH_ERROR: {
			sw_bindWX.setChecked(false);
			isBind = false;
			ToastUtils.toast(mActivity, "系统未知错误,请重试");
		}
			break;
		}
		// Returns false for every message code.
		return false;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Refreshes the playing indicator each time the window regains focus.
		if (hasFocus)
			showIsPlaying(iv_playing);
	}
	
	// share sdk
	@Override
	public void onComplete(final Platform plat, int action, HashMap<String, Object> res) {
		super.onComplete(plat, action, res);
		// Only the user-info action starts binding; other actions just reach the superclass.
		if (action == Platform.ACTION_USER_INFOR) {
			sendSuccessMsg(plat);
			pd.cancel();
		}
	}
	/** 授权取消监听 */
	@Override
	public void onCancel(Platform plat, int action) {
		super.onCancel(plat, action);
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, SettingActivity.this);
		}
		// The progress dialog is cancelled for every action, while the message is posted only for
		// user-info requests.
		pd.cancel();
	}

	/** 授权失败监听 */
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		super.onError(plat, action, t);
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, SettingActivity.this);
		}
		pd.cancel();
		t.printStackTrace();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// StatService pause and resume calls are paired so the statistics service can track time
		// on this page.
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Config.request.TO_VERIFY_PWD) {
			// Only a matching result with data updates the phone; it is saved, copied into the
			// global data, and masked like in initElement.
			if (resultCode == Config.result.FROM_VERIFY_PWD && data !=null) {
				String phone = data.getStringExtra("phone");
				user.setPhone(phone);
				userService.updateUser(user);
				Config.initGlobalData(mActivity, user);
				if (phone.length() == 11) {
					StringBuffer sb = new StringBuffer(phone);
					sb.replace(3, 7,"****");
					tv_phone.setText(sb.toString());
				}else{
					tv_phone.setText(phone);
				}
			}
		}else if(requestCode == Config.request.TO_BIND_EMAIL){
			// The new email updates the in-memory user and the label; this path does not call
			// userService.updateUser.
			if (resultCode == Config.result.FROM_BIND_EMAIL) {
				String email = data.getStringExtra("email");
				user.setEmail(email);
				tv_email.setText(email);
			}
		}
	}
}
