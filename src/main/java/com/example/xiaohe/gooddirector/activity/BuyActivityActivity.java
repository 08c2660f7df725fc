/*
 * Shows the checkout page for enrolling in an event and runs the WeChat payment flow for it. Order
 * details come in the launching intent's "data" bundle and are rendered once in initElement, which
 * also registers the screen with EventBus. Tapping the pay button with WeChat selected asks the
 * server for prepay data through WXPaymentTask, then builds a PayReq from the response and sends
 * it through the WeChat SDK. The outcome comes back later as an EventBusMsg of type 999 on the
 * main thread, which picks a success dialog, a cancel toast or a failure dialog. The EventBus
 * registration is undone in onDestroy.
 */
package com.example.xiaohe.gooddirector.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.ActivityBean;
import com.example.xiaohe.gooddirector.bean.EventBusMsg;
import com.example.xiaohe.gooddirector.httpTask.WXPaymentTask;
import com.example.xiaohe.gooddirector.model.WXPaymentResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.DialogStyles;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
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

public class BuyActivityActivity extends BaseActivity {

    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;

    @ViewInject(R.id.tv_sale_money)
    private TextView tv_sale_money;

    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;

    @ViewInject(R.id.iv_cover_img)
    private RoundCornerImageView iv_cover_img;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_city_name)
    private TextView tv_city_name;

    @ViewInject(R.id.tv_during_time)
    private TextView tv_during_time;

    @ViewInject(R.id.tv_people_count)
    private TextView tv_people_count;

    @ViewInject(R.id.iv_wechat)
    private ImageView iv_wechat;


    @ViewInject(R.id.iv_alipay)
    private ImageView iv_alipay;

    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    /**
     * Selected payment method, starting at 1 so WeChat is preselected; the ll_wechat and ll_alipay
     * clicks change it and swap the two check icons.
     */
    private int pay_way = 1; // 2:支付宝 1:微信

    private ActivityBean bean; // 活动

    private String count; //报名总人数

    private String totalPrice; //总支付金额

    private String salePrice; //团购优惠金额

    /**
     * Order id passed on to the prepay request and, after a successful payment, to the enrollment
     * detail screen.
     */
    private String order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_activity);
        ViewUtils.inject(this);
        initElement();
    }

    /**
     * 初始化信息
     */
    private void initElement() {
        // The caller must put a Bundle under "data"; without it getBundleExtra returns null and
        // the next line throws before anything is shown.
        Bundle bundle = getIntent().getBundleExtra("data");
        bean = (ActivityBean) bundle.getSerializable("bean");
        count = bundle.getString("count");
        totalPrice = bundle.getString("totalPrice");
        salePrice = bundle.getString("salePrice");
        order = bundle.getString("order");
        // With no bean the views keep their layout defaults, but the EventBus registration below
        // still runs.
        if (bean != null) {
            // Joins the formatted start and end times with "-", so the range appears as one
            // string.
            String activity_during_time = XhDateUtil.getActivityDuringTime(bean.getStart_time()) + "-" + XhDateUtil.getActivityDuringTime(bean.getEnd_time());
            Glide.with(mActivity).load(bean.getCover_image_path()).thumbnail(0.3f).placeholder(R.mipmap.place_home).crossFade().into(iv_cover_img);
            tv_title.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
            tv_city_name.setText(TextUtils.isEmpty(bean.getCity_name()) ? "" : bean.getCity_name());
            tv_during_time.setText(TextUtils.isEmpty(activity_during_time) ? "" : activity_during_time);
            // For example, count "3" is shown as "共3人"; a null or empty count leaves the text
            // blank.
            tv_people_count.setText(TextUtils.isEmpty(count) ? "" : "共" + count + "人");
            tv_total_money.setText(TextUtils.isEmpty(totalPrice) ? "" : totalPrice);
            // The discount line appears only for a non-empty salePrice other than the exact string
            // "0"; for example, "20" shows "（已享团购优惠￥20元）", while null, "" or "0" hides it.
            if (!TextUtils.isEmpty(salePrice) && !"0".equals(salePrice)) {
                tv_sale_money.setVisibility(View.VISIBLE);
                tv_sale_money.setText("（已享团购优惠￥" + salePrice + "元）");
            } else
                tv_sale_money.setVisibility(View.GONE);
            tv_pay.setText("确认支付￥" + totalPrice);
        }
        // Registered here so the payment result posted later reaches onEventMainThread; onDestroy
        // holds the matching unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, for example when this screen comes back to the
        // front, so the iv_playing indicator is refreshed through BaseActivity's showIsPlaying.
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
            case R.id.ll_wechat:
                // The guard skips redundant icon updates when the tapped method is already
                // selected.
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
                // With WeChat selected, the tap starts the prepay request; the screen stays open
                // while the result is awaited.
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
        // The last argument is a description built from a fixed prefix and the activity name; for
        // example, name "X" gives "好园长课程|X".
        WXPaymentTask wxPayTask = new WXPaymentTask(mActivity, mActivity, "获取中...", order, "YOUR_ROLE_SECRET", "好园长课程|" + bean.getName());
        wxPayTask.setCallback(new RequestCallBack<WXPaymentResult>() {
            @Override
            public void onFail(Context context, WXPaymentResult wxPaymentResult) {
                super.onFail(context, wxPaymentResult);
                ToastUtils.toast(mActivity, "获取订单信息失败,请重试");
            }

            @Override
            public void onSuccess(WXPaymentResult wxPaymentResult) {
                super.onSuccess(wxPaymentResult);
                // Only the result field of the response is passed on; weChatPay reads its
                // weixin_data.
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
        // The API object is created and registered under the app id before sendReq, because
        // requests go through that registered app id.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.prepayId = data.weixin_data.prepayid;
        // packageValue is a fixed literal; prepay id, nonce, timestamp and signature all come from
        // the same server response and belong together for one order.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.weixin_data.noncestr;
        req.timeStamp = data.weixin_data.timestamp;
        req.sign = data.weixin_data.sign;
        // Hands the request to WeChat and returns at once; the outcome arrives asynchronously as
        // the EventBusMsg handled below.
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMsg msg) {
        // Only type 999 is handled: "0" shows the success dialog, "-2" shows a cancel toast, and
        // any other message, including null, shows the failure dialog.
        if (msg.getType() == 999) {
            if ("0".equals(msg.getMsg())) {
                getSuccessDialog();
            } else if ("-2".equals(msg.getMsg())) {
                // After a cancel the page stays open so the user can pay again.
                ToastUtils.toastCenter(mActivity, "付款已取消");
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
        DialogStyles.paymentResult(mActivity, dialog, R.mipmap.act_enr_succ, "恭喜您，活动报名成功", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转我的活动
                setResult(Config.result.FROM_BUY_ACTIVITY);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", order);
                bundle.putString("activity_id", bean.getId());
                skip(MyActivityEnrollDetailActivity.class, bundle, true);
            }
        }, "", null).show();
    }

    /**
     * 支付失败提示
     */
    private void getFailDialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.MyDialog);
        DialogStyles.getIOSDialogWithTitle(mActivity, dialog, "活动报名失败", "系统繁忙，请稍后再试", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, "", null).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the page closes only through the confirm
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View v) {
        showExitDialog();
    }

    /**
     * 退出提示
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        // "确定" finishes the page, while "留在本页" only closes the dialog.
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
        // Unregistering here stops payment events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Baidu page statistics are paused here and resumed in onResume, so each visible stretch
        // of the page is counted.
        StatService.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
