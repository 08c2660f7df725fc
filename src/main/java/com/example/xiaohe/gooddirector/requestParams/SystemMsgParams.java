/*
 * Builds a system message query. Conditions always carry the app type, a fixed user type, the
 * stored app version, created and member_id, plus optional time bounds. page_infos exists only
 * when paging is given.
 */
package com.example.xiaohe.gooddirector.requestParams;

import android.content.Context;
import android.text.TextUtils;

import com.example.xiaohe.gooddirector.constant.PubConst;
import com.example.xiaohe.gooddirector.service.SharedPreferenceService;

import java.util.HashMap;
import java.util.Map;

public class SystemMsgParams extends BaseParams {

	private Map<String, String> page_infos;

	private Map<String, String> conditions;

	public SystemMsgParams(Context context, String memberId, String timeStart,
			String timeEnd, String currPage, String pageSize, String created) {
		// A Context is needed because the app version is read through SharedPreferenceService,
		// under the names xh_good_director and app_version, with an empty string as the last
		// argument.
		SharedPreferenceService sp = new SharedPreferenceService(context);
		conditions = new HashMap<>();
		conditions.put("app_type", PubConst.APP_TYPE);
		conditions.put("user_type", "a10a8c3530d211e792934439c44fda44");
		conditions.put("app_version",
				sp.getStringMessage("xh_good_director",
						"app_version", ""));
		if (!TextUtils.isEmpty(timeStart)) {
			conditions.put("time_start", timeStart);
		}
		if (!TextUtils.isEmpty(timeEnd)) {
			conditions.put("time_end", timeEnd);
		}
		conditions.put("created", created);
		conditions.put("member_id", memberId);

		// This test uses equals rather than TextUtils.isEmpty, so null passes. With null paging,
		// the map is still created and holds null values. An empty string for either value leaves
		// page_infos null.
		if (!"".equals(currPage) && !"".equals(pageSize)) {
			page_infos = new HashMap<>();
			page_infos.put("curr_page", currPage);
			page_infos.put("page_size", pageSize);
		}
	}

	
}
