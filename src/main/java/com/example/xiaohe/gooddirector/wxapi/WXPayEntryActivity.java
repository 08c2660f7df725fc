/*
 * Receives the payment answer that the WeChat SDK delivers by intent, posts its error code on the
 * default EventBus, then closes. Both onCreate and onNewIntent hand the current intent to api,
 * which calls onResp on this handler; onReq does nothing.
 */
package com.example.xiaohe.gooddirector.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.xiaohe.gooddirector.bean.EventBusMsg;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：把errCode（0成功，-2取消，其他失败）以type 999发给购买页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 与购买页面注册的appId相同
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent returns the newest answer rather than the launching
        // one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new EventBusMsg(String.valueOf(resp.errCode), null, 999));
        finish();
    }
}
