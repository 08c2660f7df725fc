/*
 * Builds an audio list query with the same split as the other list queries: curr_page and
 * page_size go in page_infos, and the merchant, status, type and author filters go in conditions.
 */
package com.example.xiaohe.gooddirector.requestParams;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GetAudioListParams extends BaseParams {

	private Map<String, String> page_infos = new HashMap<>();
	private Map<String, String> conditions = new HashMap<>();
	private String label_type_ids;

	public GetAudioListParams(String merchantId, String currPage,
			String pageSize, String status, String typeId,
			String label_type_ids, String authorTypeId) {

		// Unlike the article query, merchant_id here comes from the caller and is dropped when
		// null or empty.
		if (!TextUtils.isEmpty(merchantId)) {
			conditions.put("merchant_id", merchantId);
		}
		if (!TextUtils.isEmpty(currPage)) {
			page_infos.put("curr_page", currPage);
		}
		if (!TextUtils.isEmpty(pageSize)) {
			page_infos.put("page_size", pageSize);
		}
		if (!TextUtils.isEmpty(status)) {
			conditions.put("status", status);
		}
		if (!TextUtils.isEmpty(typeId)) {
			conditions.put("type_id", typeId);
		}
		if (!TextUtils.isEmpty(authorTypeId)) {
			conditions.put("author_type_id", authorTypeId);
		}
		// label_type_ids is kept as its own field and is left null for empty input.
		if (!TextUtils.isEmpty(label_type_ids)) {
			this.label_type_ids = label_type_ids;
		}
	}

}
