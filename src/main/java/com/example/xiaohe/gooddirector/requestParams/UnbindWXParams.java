/*
 * Pairs a weixin openid with a member id for unbinding, both stored as given.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class UnbindWXParams extends BaseParams {

	private String weixin_openid;
	private String member_id;

	public UnbindWXParams(String weixin_openid, String member_id) {
		super();
		this.weixin_openid = weixin_openid;
		this.member_id = member_id;

	}

}
