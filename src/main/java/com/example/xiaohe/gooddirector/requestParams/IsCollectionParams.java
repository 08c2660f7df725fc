/*
 * Carries the collection, member and merchant ids for checking one collection entry, stored as
 * given without checks.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class IsCollectionParams extends BaseParams {

	private String collection_id;
	private String member_id;
	private String merchant_id;

	public IsCollectionParams(String collection_id, String member_id,
			String merchant_id) {
		super();
		this.collection_id = collection_id;
		this.member_id = member_id;
		this.merchant_id = merchant_id;
	}

	

}
