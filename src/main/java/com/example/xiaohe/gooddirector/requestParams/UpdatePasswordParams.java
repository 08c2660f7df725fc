package com.example.xiaohe.gooddirector.requestParams;

public class UpdatePasswordParams extends BaseParams {

	private String phone;
	private String verify_code;
	private String password;
	private String platform_id;
	private String merchant_id;
	private String ip;
	private String project_id;

	/**
	 * The platform, merchant and project ids and the ip are the fixed ones of GetCodeParams and
	 * UpdatePhoneParams, as this call also checks an sms code.
	 */
	public UpdatePasswordParams(String phone, String verify_code, String password) {
		super();
		this.phone = phone;
		this.verify_code = verify_code;
		this.password = password;
		this.platform_id = "be12913a298b11e792934439c44fda44";
		this.merchant_id = "f70604a2298e11e792934439c44fda44";
		this.ip = "192.168.0.1";
		this.project_id = "87bf74b362a64f36a5b7fe0f7749128b";
	}

}
