/*
 * Builds the request for one order's details. The order type, id and member id go into a
 * PayForGoodsParams, are flattened to a map by ParamsFactory and are sent to
 * HttpUrl.URL.BUY_GOODS, with the reply parsed as OrderInfoResult.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.OrderInfoResult;
import com.example.xiaohe.gooddirector.requestParams.PayForGoodsParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class GetOrderInfoTask extends BaseTask<OrderInfoResult>  {

	private String order_type;
	private String id;
	private String member_id;
	
	public GetOrderInfoTask(Context context, LogoutListener listener, String progressMessage, String order_type, String id,
                            String member_id) {
		// The context and progressMessage go to BaseTask first; the three order fields are
		// assigned only after this call returns.
		super(context, listener, progressMessage);
		this.order_type = order_type;
		this.id = id;
		this.member_id = member_id;
		// init() must stay after the assignments, because it builds the params from these fields.
		init();
	}

	private void init() {
		PayForGoodsParams params = new PayForGoodsParams(order_type, id, member_id);
		setRequestParams(new XhRequestParams(HttpUrl.URL.BUY_GOODS, OrderInfoResult.class, ParamsFactory.getParamsMap(params)));
	}
}
