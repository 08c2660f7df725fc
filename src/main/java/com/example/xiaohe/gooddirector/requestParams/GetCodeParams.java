/*
 * Holds a phone number and creator id; every other field is set to a fixed literal.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class GetCodeParams extends BaseParams {

	private String phone;
	private String platform_id;
	private String merchant_id;
	private String ip;
	private String creator_id;
	private String expired;
	private String flag;
	private String project_id;

	/**
	 * The platform, merchant, ip and project literals match those in UpdatePhoneParams. The
	 * expired and flag values are set only here.
	 */
	public GetCodeParams(String phone, String creator_id) {
		this.phone = phone;
		this.platform_id = "be12913a298b11e792934439c44fda44";
		this.merchant_id = "f70604a2298e11e792934439c44fda44";
		this.ip = "192.168.0.1";
		this.creator_id = creator_id;
		this.expired = "5";
		this.flag = "1";
		this.project_id = "87bf74b362a64f36a5b7fe0f7749128b";
	}

	

}
