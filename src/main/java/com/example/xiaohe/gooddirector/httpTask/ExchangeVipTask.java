/*
 * Redeems a membership card for a member by sending the member id, card number and card password
 * to the exchange-VIP endpoint, and parses the reply as ExchangeVipResult. The constructor hands
 * context, logout listener and progress message to BaseTask, stores the three strings and calls
 * init to build the request.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.ExchangeVipResult;
import com.example.xiaohe.gooddirector.requestParams.ExchangeVipParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class ExchangeVipTask extends BaseTask<ExchangeVipResult> {

    //会员id
    private String member_id;
    //会员卡卡号
    private String card_number;
    //密码
    private String card_password;

    public ExchangeVipTask(Context context, LogoutListener logoutListener, String progressMessage, String member_id, String card_number, String card_password) {
        super(context, logoutListener, progressMessage);
        this.member_id = member_id;
        this.card_number = card_number;
        this.card_password = card_password;
        init();
    }

    private void init(){
        // The card password is put into the parameter map as given; this class does no encoding of
        // its own.
        ExchangeVipParams params = new ExchangeVipParams(member_id, card_number, card_password);
        setRequestParams(new XhRequestParams(HttpUrl.URL.EXCHANGE_VIP, ExchangeVipResult.class, ParamsFactory.getParamsMap(params)));
    }
}
