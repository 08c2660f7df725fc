/*
 * Runs the payment step for an annual member order: it reads the order id from the launching
 * intent, lets the user choose a payment method, and for WeChat asks the server for prepay data
 * through WXPaymentTask before handing a signed PayReq to the WeChat SDK. The outcome comes back
 * as an EventBus message of type 999 delivered on the main thread. On code "0" it fetches the
 * member card through GetVipMessageTask, writes it into the local user record and global config,
 * and moves on to the address page. The EventBus registration is made in initElement during
 * onCreate and dropped in onDestroy. Both the toolbar back and the hardware back key go through
 * one confirmation dialog.
 */
package com.example.xiaohe.gooddirector.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.EventBusMsg;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.GetVipMessageTask;
import com.example.xiaohe.gooddirector.httpTask.WXPaymentTask;
import com.example.xiaohe.gooddirector.model.EnchouCardResult;
import com.example.xiaohe.gooddirector.model.WXPaymentResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.DialogStyles;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 微信支付/支付宝支付（当前支付宝没有）
 *
 * @description 会员服务付款页面
 */
public class BuyVipActivity extends BaseActivity {
	@ViewInject(R.id.tv_pay)
	private TextView tv_pay;
	@ViewInject(R.id.iv_wechat)
	private ImageView iv_wechat;
	@ViewInject(R.id.iv_alipay)
	private ImageView iv_alipay;
	@ViewInject(R.id.iv_playing)
	private ImageView iv_playing;

	/**
	 * Starts at 1, so WeChat is preselected. onClick changes this value and swaps the two check
	 * icons together, and only the value 1 leads to a payment request.
	 */
	private int pay_way = 1;   //1--微信支付   2--支付宝支付
	/**
	 * Read once in initElement and passed unchanged to the payment request and to whichever page
	 * follows.
	 */
	private String order; //订单号可由服务器提供

	private IUserService userService;
	/**
	 * Loaded once in initElement; if it is null, a successful payment does not trigger the
	 * membership refresh.
	 */
	private User user;

	@Override
	public void back(View view) {
		// The toolbar back shares the hardware back path, so leaving always needs the dialog's
		// confirm button.
		showExitDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_vip);
		ViewUtils.inject(this);
		initElement();
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops payment-result events from reaching an activity that is being
		// torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			// The back key is consumed here, so the system never finishes the page; only the
			// dialog's confirm button calls finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Refreshes the base class's playing indicator each time the window regains focus,
			// such as after returning from the WeChat app.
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

	//----------------------------init--------------------------------------------
	private void initElement(){
		userService = new UserServiceImpl(this);
		user = userService.findAllUser();
		// Precondition: the launcher must supply a bundle under "data", or the next line fails
		// with a NullPointerException.
		Bundle data = getIntent().getBundleExtra("data");
		order = data.getString("order");

		// Registered last, after user and order are set, so any payment event delivered later
		// finds both fields ready.
		EventBus.getDefault().register(this);
	}

	/**
	 * All three outcomes forward the same order: failure and timeout go to EnsureVipActivity, and
	 * success goes to WriteAddressActivity after the card data is saved.
	 */
	private void initVipMessage(final User user){
		GetVipMessageTask task = new GetVipMessageTask(mActivity,mActivity,user.getUserId());
		task.setCallback(new RequestCallBack<EnchouCardResult>() {
			@Override
			public void onFail(Context context, EnchouCardResult result) {
				super.onFail(context, result);
				Bundle bundle = new Bundle();
				bundle.putString("order",order);
				skip(EnsureVipActivity.class,bundle,true);
			}

			@Override
			public void onNetworkTimeout(Context context) {
				super.onNetworkTimeout(context);
				Bundle bundle = new Bundle();
				bundle.putString("order",order);
				skip(EnsureVipActivity.class,bundle,true);
			}

			@Override
			public void onSuccess(EnchouCardResult result) {
				super.onSuccess(result);
				// Copies every card field onto the cached user before updateUser, so the stored
				// record carries the new member state.
				user.setCard_id(result.result.id);
				user.setCard_number(result.result.card_number);
				user.setCard_password(result.result.card_password);
				user.setStatus(result.result.status);
				user.setCardphone(result.result.phone);
				user.setStart_time(result.result.start_time);
				user.setEnd_time(result.result.end_time);
				userService.updateUser(user);
				sendAction("is_vip");
				//重新写入全局
				Config.initGlobalData(mActivity,user);
				Bundle bundle = new Bundle();
				bundle.putString("order",order);
				skip(WriteAddressActivity.class,bundle,true);
			}
		});
		task.executeRequest();
	}

	//----------------------------operate---------------------------------------------
	@OnClick({ R.id.ll_wechat, R.id.ll_alipay, R.id.tv_pay, })
	private void onClick(View v) {
		// Tapping a method that is already selected does nothing, because of the != checks.
		switch (v.getId()) {
			case R.id.ll_wechat:
				if (pay_way != 1) {
					pay_way = 1;
					iv_wechat.setImageResource(R.mipmap.clas_pay_sel);
					iv_alipay.setImageResource(R.mipmap.clas_pay_unsel);
				}
				break;
			case R.id.ll_alipay:
				if (pay_way != 2) {
					pay_way = 2;
					iv_alipay.setImageResource(R.mipmap.clas_pay_sel);
					iv_wechat.setImageResource(R.mipmap.clas_pay_unsel);
				}
				break;
			case R.id.tv_pay:
				// Only the WeChat choice sends a request; the other value leaves the tap without
				// effect.
				if (pay_way == 1) {  //微信支付
					getPayment();
				} else if (pay_way == 2) {   //支付宝
				}
				break;
		}
	}

	private void getPayment(){
		// Sends the order and the item description to the server, which answers with the WeChat
		// prepay fields.
		WXPaymentTask task = new WXPaymentTask(mActivity,mActivity,"获取中...",order,"YOUR_WX_PAYMENT_KEY","好园长VIP年度会员服务");
		task.setCallback(new RequestCallBack<WXPaymentResult>() {
			@Override
			public void onFail(Context context, WXPaymentResult wxPaymentResult) {
				super.onFail(context, wxPaymentResult);
				ToastUtils.toast(mActivity,"获取订单信息失败,请重试");
			}

			@Override
			public void onSuccess(WXPaymentResult wxPaymentResult) {
				super.onSuccess(wxPaymentResult);
				// result.weixin_data holds the prepay id, nonce, timestamp and signature that
				// weChatPay copies into the request.
				weChatPay(wxPaymentResult.result);
			}
		});
		task.executeRequest();
	}

	//微信支付
	private void weChatPay(WXPaymentResult.BasePayment pay) {
		// The API is created and registered with the app id before sendReq. This method returns
		// right after sending, and the result is handled in onEventMainThread when a type-999
		// message arrives.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		msgApi.registerApp("YOUR_WX_APP_ID");
		com.tencent.mm.opensdk.modelpay.PayReq payRequest = new com.tencent.mm.opensdk.modelpay.PayReq();
		payRequest.appId = "YOUR_WX_APP_ID";// 微信appid
		payRequest.partnerId = "YOUR_WX_PARTNER_ID";//微信的商户号
		payRequest.prepayId = pay.weixin_data.prepayid;// 预支付交易会话id,
		// A fixed package value that WeChat's app-payment request expects.
		payRequest.packageValue = "Sign=WXPay";
		payRequest.nonceStr = pay.weixin_data.noncestr;// 随机字符串
		payRequest.timeStamp = pay.weixin_data.timestamp;// 时间戳
		// The prepay id, nonce, timestamp and signature all come from the server's response and
		// must be passed through unchanged for WeChat to accept them.
		payRequest.sign = pay.weixin_data.sign;// 签名
		msgApi.sendReq(payRequest);
		//发送到微信主界面迎接微信返回
	}

	//-------------------------------dialog-----------------------------------
	private void showExitDialog(){
		// Confirm finishes the activity, and "stay" only dismisses the dialog, leaving the payment
		// state as it was.
		Dialog dialog = new Dialog(this,R.style.MyDialog);
		DialogStyles.getIOSDialog(this,dialog,"返回将取消订单","确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		},"留在本页",new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Shown when the payment result code is neither "0" nor "-2". It has a single button: the
	 * second label is empty and its listener is null.
	 */
	private void getFailDialog(){
		Dialog dialog = new Dialog(mActivity,R.style.MyDialog);
		final Dialog finalDialog = dialog;
		DialogStyles.getIOSDialogWithTitle(mActivity,dialog, "会员购买失败", "系统繁忙，请稍后再试", "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalDialog.dismiss();
			}
		},"",null).show();
		return;
	}

	//---------------------------------eventbus----------------------------------
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusMsg msg){
		// Type 999 carries the payment result, and every other message type is ignored here.
		if(msg.getType() == 999){   //支付结果
			if("0".equals(msg.getMsg())){   //成功   -2  //取消支付
				if(user != null) {   //getvipmessage
					try {
						//等待服务器更新会员数据
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					initVipMessage(user);
				}
			}else if("-2".equals(msg.getMsg())){
				ToastUtils.toastCenter(mActivity,"付款已取消");
			}else{
				getFailDialog();
			}
		}
	}
}
