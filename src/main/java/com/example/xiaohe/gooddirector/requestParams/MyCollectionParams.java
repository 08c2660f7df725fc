/*
 * Holds a collection list query, with type, member and merchant as fields and paging in a map.
 */
package com.example.xiaohe.gooddirector.requestParams;

import java.util.HashMap;
import java.util.Map;

public class MyCollectionParams extends BaseParams {

	public MyCollectionParams(String collection_type, String member_id,
			String merchant_id, String currPage, String pageSize) {
		super();
		// Both paging keys are put unconditionally, so null or empty values are stored as given.
		// The map already exists here because field initializers run before this body.
		page_infos.put("curr_page", currPage);
		page_infos.put("page_size", pageSize);
		this.collection_type = collection_type;
		this.member_id = member_id;
		this.merchant_id = merchant_id;
	}



	private Map<String, String> page_infos = new HashMap<>();

	private String collection_type;
	private String member_id;
	private String merchant_id;
	

}
