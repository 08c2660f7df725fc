/*
 * Wraps one member id for a VIP information request.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class GetVipMessageParams extends BaseParams {

	private String member_id;

	public GetVipMessageParams(String member_id) {
		this.member_id = member_id;
	}



	

}
