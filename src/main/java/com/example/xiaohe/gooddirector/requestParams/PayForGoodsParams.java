/*
 * Carries an order type, an item id and a member id for a payment request.
 */
package com.example.xiaohe.gooddirector.requestParams;

import android.text.TextUtils;

public class PayForGoodsParams extends BaseParams {

	private String order_type;
	private String id;
	private String member_id;

	
	public PayForGoodsParams(String order_type,String id, String member_id) {
		super();
		this.order_type = order_type;
		// An empty id string leaves the field null rather than storing an empty string.
		if(!TextUtils.isEmpty(id))
		{
			this.id = id;
		}
		this.member_id = member_id;
	}

	

}
