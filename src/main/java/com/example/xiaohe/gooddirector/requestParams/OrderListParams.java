/*
 * Holds a member's order list query. The member id and order type are stored as given, and paging
 * goes into a map that is created in the constructor and receives only non-empty values.
 */
package com.example.xiaohe.gooddirector.requestParams;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderListParams extends BaseParams {

	private String member_id;

	private String order_type;

	private Map<String, String> page_infos;

	public OrderListParams(String member_id, String order_type,
			String currPage, String pageSize) {
		super();
		this.member_id = member_id;
		this.order_type = order_type;
		page_infos = new HashMap<>();
		if (!TextUtils.isEmpty(currPage)) {
			page_infos.put("curr_page", currPage);
		}
		if (!TextUtils.isEmpty(pageSize)) {
			page_infos.put("page_size", pageSize);
		}
	}

	
}
