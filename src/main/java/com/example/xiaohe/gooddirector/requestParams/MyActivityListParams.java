/*
 * Builds a member's activity list query from four optional strings.
 */
package com.example.xiaohe.gooddirector.requestParams;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MyActivityListParams extends BaseParams {

	private Map<String, String> conditions = new HashMap<>();
	
	private Map<String, String> page_infos = new HashMap<>();

	public MyActivityListParams(String memberId, String orderType,
			String currPage, String pageSize) {
		// order_type is added only alongside a non-empty memberId, and it is stored even when it
		// is itself null or empty.
		if (!TextUtils.isEmpty(memberId)) {
			conditions.put("member_id", memberId);
			conditions.put("order_type", orderType);
		}
		// Paging is all or nothing: if either value is null or empty, page_infos stays empty.
		if (!TextUtils.isEmpty(currPage)&& !TextUtils.isEmpty(pageSize)) {
			page_infos.put("curr_page", currPage);
			page_infos.put("page_size", pageSize);
		}
	}

	

}
