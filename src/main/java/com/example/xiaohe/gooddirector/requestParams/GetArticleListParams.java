/*
 * Builds an article list query: paging goes into page_infos and filters into conditions. Null or
 * empty arguments are skipped.
 */
package com.example.xiaohe.gooddirector.requestParams;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GetArticleListParams extends BaseParams {

	private Map<String, String> conditions = new HashMap<>();
	private Map<String, String> page_infos = new HashMap<>();
	private String label_type_ids;

	public GetArticleListParams(String currPage, String pageSize, String typeId,
			String label_type_ids, String authorTypeId) {

		// merchant_id is always present and is fixed to a literal rather than taken from the
		// caller.
		conditions.put("merchant_id", "f70604a2298e11e792934439c44fda44");
		if (!TextUtils.isEmpty(currPage)) {
			page_infos.put("curr_page", currPage);
		}
		if (!TextUtils.isEmpty(pageSize)) {
			page_infos.put("page_size", pageSize);
		}
		if (!TextUtils.isEmpty(typeId)) {
			conditions.put("type_id", typeId);
		}
		// Label ids stay in a separate field outside conditions; when the argument is empty, the
		// field remains null.
		if (!TextUtils.isEmpty(label_type_ids)) {
			this.label_type_ids = label_type_ids;
		}
		if (!TextUtils.isEmpty(authorTypeId)) {
			conditions.put("author_type_id", authorTypeId);
		}

	}
}
