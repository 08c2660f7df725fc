/*
 * Packs the six values of a collection request into private fields, one per constructor argument,
 * with no checks or defaults.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class CollectParams extends BaseParams {

	private String collection_id;
	private String collection_type;
	private String member_id;
	private String merchant_id;
	private String platform_id;
	private String status;

	public CollectParams(String collection_id, String collection_type,
			String member_id, String merchant_id, String platform_id,
			String status) {
		super();
		this.collection_id = collection_id;
		this.collection_type = collection_type;
		this.member_id = member_id;
		this.merchant_id = merchant_id;
		this.platform_id = platform_id;
		// Each argument is stored as given, so null or empty values pass through unchanged.
		this.status = status;
	}

	

	

}
