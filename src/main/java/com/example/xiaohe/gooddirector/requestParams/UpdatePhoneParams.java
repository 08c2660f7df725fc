/*
 * Holds a member's new phone and verify code. Platform, merchant, ip and project are fixed to the
 * same literals that GetCodeParams uses.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class UpdatePhoneParams extends BaseParams {

	private String member_id;
	private String phone;
	private String verify_code;
	private String platform_id;
	private String merchant_id;
	private String ip;
	private String project_id;

	public UpdatePhoneParams(String member_id, String phone, String verify_code) {
		super();
		this.member_id = member_id;
		this.phone = phone;
		this.verify_code = verify_code;
		// Unlike GetCodeParams, this class sets no expired or flag value.
		this.platform_id = "be12913a298b11e792934439c44fda44";
		this.merchant_id = "f70604a2298e11e792934439c44fda44";
		this.ip = "192.168.0.1";
		this.project_id = "87bf74b362a64f36a5b7fe0f7749128b";
	}

	

}
