/*
 * Shows the checkout page for buying a lesson and pays for it through WeChat. initElement reads
 * the order id, name, price and cover path from the intent's "data" bundle, fills the views and
 * registers with EventBus. The pay button requests prepay data from the server through
 * WXPaymentTask, and weChatPay sends the returned fields to the WeChat SDK as a PayReq. The
 * outcome arrives as an EventBusMsg of type 999. A success posts an EventBusMsg and closes the
 * page with FROM_BUY_LESSON, a cancel closes it, and any other outcome shows a failure dialog.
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
import com.bumptech.glide.Glide;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.EventBusMsg;
import com.example.xiaohe.gooddirector.httpTask.WXPaymentTask;
import com.example.xiaohe.gooddirector.model.WXPaymentResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.DialogStyles;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.widget.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyLessonActivity extends BaseActivity {

    @ViewInject(R.id.iv_cover_img)
    private RoundCornerImageView iv_cover_img;

    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_spend)
    private TextView tv_spend;

    @ViewInject(R.id.iv_wechat)
    private ImageView iv_wechat;


    @ViewInject(R.id.iv_alipay)
    private ImageView iv_alipay;

    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    /**
     * These four values are copied once from the intent bundle and not changed afterwards; order
     * and name are reused when building the prepay request.
     */
    private String order; // 订单号

    private String name; // 课程名称

    private String spend; // 消费

    private String coverImagePath; // 封面图路径

    /**
     * Selected payment method, starting at 1 so WeChat is preselected; the click handler changes
     * it and swaps the check icons.
     */
    private int pay_way = 1; // 2:支付宝 1:微信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_lesson);
        ViewUtils.inject(this);
        initElement();
    }

    /**
     * 初始化信息
     */
    private void initElement() {
        // A Bundle under "data" is required; the values inside are shown without checks.
        Bundle bundle = getIntent().getBundleExtra("data");
        order = bundle.getString("order");
        name = bundle.getString("name");
        spend = bundle.getString("spend");
        coverImagePath = bundle.getString("coverImagePath");
        // 课程名称
        tv_name.setText(name);
        // 课程花费
        tv_spend.setText(spend);
        // The button label repeats the price as given; for example, spend "99" gives "确认支付￥99".
        tv_pay.setText("确认支付￥" + spend);
        //　展示封面图
        Glide.with(mActivity).load(coverImagePath).placeholder(R.mipmap.place_home).error(R.mipmap.place_home).crossFade().into(iv_cover_img);

        // Registered so onEventMainThread receives the payment outcome; onDestroy holds the
        // matching unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes the iv_playing indicator through BaseActivity each time the window regains
        // focus.
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.ll_wechat, R.id.ll_alipay, R.id.tv_pay})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat: {
                // The guard skips icon updates when WeChat is already selected; the ll_alipay case
                // below mirrors it.
                if (pay_way != 1) {
                    pay_way = 1;
                    iv_wechat.setImageResource(R.mipmap.clas_pay_sel);
                    iv_alipay.setImageResource(R.mipmap.clas_pay_unsel);
                }
                break;
            }
            case R.id.ll_alipay:
                if (pay_way != 2) {
                    pay_way = 2;
                    iv_alipay.setImageResource(R.mipmap.clas_pay_sel);
                    iv_wechat.setImageResource(R.mipmap.clas_pay_unsel);
                }
                break;
            case R.id.tv_pay:
                // A tap with WeChat selected starts the prepay request.
                if (pay_way == 1) {
                    getPayment();
                } else if (pay_way == 2) {
                }
                break;
        }
    }

    /**
     * 获取微信订单
     */
    private void getPayment() {
        // The description is the prefix "好园长|" plus the lesson name; for example, name "Y" gives
        // "好园长|Y".
        WXPaymentTask wxPayTask = new WXPaymentTask(mActivity, mActivity, "获取中...", order, "YOUR_ROLE_SECRET", "好园长|" + name);
        wxPayTask.setCallback(new RequestCallBack<WXPaymentResult>() {
            @Override
            public void onFail(Context context, WXPaymentResult wxPaymentResult) {
                super.onFail(context, wxPaymentResult);
                // On failure only a toast is shown and the page stays open for another attempt.
                ToastUtils.toast(mActivity, "获取订单信息失败，请重试");
            }

            @Override
            public void onSuccess(WXPaymentResult wxPaymentResult) {
                super.onSuccess(wxPaymentResult);
                weChatPay(wxPaymentResult.result);
            }
        });
        wxPayTask.executeRequest();
    }

    /**
     * 激活微信支付
     *
     * @param data 订单信息
     */
    private void weChatPay(WXPaymentResult.BasePayment data) {
        // The app id is registered with the SDK before the request is sent; the other PayReq
        // fields come from the server's weixin_data except the fixed packageValue.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.prepayId = data.weixin_data.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.weixin_data.noncestr;
        req.timeStamp = data.weixin_data.timestamp;
        req.sign = data.weixin_data.sign;
        // Returns right away; the outcome comes back later through the EventBus handler below.
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMsg msg) {
        // Only type 999 is handled; any message other than "0" or "-2", including null, leads to
        // the failure dialog.
        if (msg.getType() == 999) {
            if ("0".equals(msg.getMsg())) {
                // 支付成功
                getSuccessDialog();
            } else if ("-2".equals(msg.getMsg())) {
                ToastUtils.toastCenter(mActivity, "付款已取消");
                // A cancel closes the page after the toast, so the user must start the purchase
                // again from the previous screen.
                finish();
            } else {
                getFailDialog();
            }
        }
    }

    /**
     * 支付成功提示
     */
    private void getSuccessDialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.MyDialog);
        DialogStyles.paymentResult(mActivity, dialog, R.mipmap.act_enr_succ, "恭喜您，课程购买成功", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an EventBusMsg built from "4" for other subscribers, then returns
                // FROM_BUY_LESSON to the caller and closes.
                EventBus.getDefault().post(new EventBusMsg("4"));
                setResult(Config.result.FROM_BUY_LESSON);
                finish();
            }
        }, "", null).show();
    }

    /**
     * 支付失败提示
     */
    private void getFailDialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.MyDialog);
        DialogStyles.getIOSDialogWithTitle(mActivity, dialog, "课程购买失败", "系统繁忙，请稍后再试", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing leaves the page open so the user can try paying again.
                dialog.dismiss();
            }
        }, "", null).show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so leaving always goes through the confirm
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View v) {
        // The toolbar back button uses the same confirmation as the hardware back key.
        showExitDialog();
    }

    /**
     * 退出提示
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        // "确定" closes the page, while "留在本页" only dismisses the dialog.
        DialogStyles.getIOSDialog(this, dialog, "返回将取消订单", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "留在本页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps payment events from reaching this finished
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses Baidu page statistics here; onResume resumes them, so only the time the page is
        // in front is counted.
        StatService.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

}
