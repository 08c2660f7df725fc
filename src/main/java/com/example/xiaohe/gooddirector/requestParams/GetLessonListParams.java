/*
 * Builds a lesson list query: paging values go into page_infos and the member, type and author
 * filters into conditions. Each null or empty argument is skipped.
 */
package com.example.xiaohe.gooddirector.requestParams;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GetLessonListParams extends BaseParams {

	private Map<String, String> conditions = new HashMap<>();
	private Map<String, String> page_infos = new HashMap<>();
	private String label_type_ids;

	public GetLessonListParams(String memberId, String currPage,
			String pageSize, String typeId, String label_type_ids,
			String authorTypeId) {
		if (!TextUtils.isEmpty(currPage)) {
			page_infos.put("curr_page", currPage);
		}
		if (!TextUtils.isEmpty(pageSize)) {
			page_infos.put("page_size", pageSize);
		}
		// With no memberId, the query carries no member filter at all rather than an empty one.
		if (!TextUtils.isEmpty(memberId)) {
			conditions.put("member_id", memberId);
		}
		if (!TextUtils.isEmpty(typeId)) {
			conditions.put("type_id", typeId);
		}
		// Label ids sit in their own field, which stays null when the argument is empty.
		if (!TextUtils.isEmpty(label_type_ids)) {
			this.label_type_ids = label_type_ids;
		}
		if (!TextUtils.isEmpty(authorTypeId)) {
			conditions.put("author_type_id", authorTypeId);
		}
	}

	

	

}
