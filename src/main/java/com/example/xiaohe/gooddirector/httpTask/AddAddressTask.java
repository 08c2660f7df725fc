/*
 * Builds a request that sends an order's delivery address, contact name, contact phone and three
 * region ids (province, city, district) to the add-address endpoint, and expects a plain XhResult
 * back. The constructor passes context, logout listener and progress message up to BaseTask,
 * stores the seven strings, then calls init, which packs them into AddAddressParams and hands the
 * mapped result to setRequestParams.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.requestParams.AddAddressParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

public class AddAddressTask extends BaseTask<XhResult> {

    //订单编号
    private String order_id;
    //联系地址
    private String order_address;
    //联系人
    private String consignee;
    //联系电话
    private String consignee_phone;
    //收件人省份id
    private String order_province_id;
    //收件人城市id
    private String order_city_id;
    //收件人区域id
    private String order_district_id;

    public AddAddressTask(Context context, LogoutListener logoutListener, String progressMessage, String order_id, String order_address, String consignee, String consignee_phone, String order_province_id, String order_city_id, String order_district_id) {
        super(context, logoutListener, progressMessage);
        this.order_id = order_id;
        this.order_address = order_address;
        this.consignee = consignee;
        this.consignee_phone = consignee_phone;
        this.order_province_id = order_province_id;
        this.order_city_id = order_city_id;
        this.order_district_id = order_district_id;
        // init reads every field, so it must stay after all seven assignments; calling it earlier
        // would pack nulls into the request.
        init();
    }

    private void init(){
        // Arguments go in by position and are all strings, so their order must match the
        // AddAddressParams constructor; swapping two region ids would still compile but send wrong
        // data.
        AddAddressParams params = new AddAddressParams(order_id, order_address,   consignee, consignee_phone, order_province_id, order_city_id, order_district_id);
        setRequestParams(new XhRequestParams(HttpUrl.URL.ADD_ADDRESS, XhResult.class,
                ParamsFactory.getParamsMap(params)));
    }
}
