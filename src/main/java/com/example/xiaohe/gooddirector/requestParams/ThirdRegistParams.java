/*
 * Carries a registration through a third-party account: the weixin openid plus phone, verify code,
 * nickname, avatar, and the app version, user type, merchant and machine model ids, all nine
 * stored as given.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class ThirdRegistParams extends BaseParams {

	private String weixin_openid;
	private String phone;
	private String verify_code;
	private String nickname;
	private String avatar;
	private String app_version_id;
	private String user_type_id;
	private String merchant_id;
	private String machine_model;

	public ThirdRegistParams(String weixin_openid, String phone,
			String verify_code, String nickname, String avatar,
			String app_version_id, String user_type_id, String merchant_id,
			String machine_model) {
		// No argument is checked or defaulted, so the caller decides every value, including
		// merchant_id, which several other classes here fill from a literal.
		super();
		this.weixin_openid = weixin_openid;
		this.phone = phone;
		this.verify_code = verify_code;
		this.nickname = nickname;
		this.avatar = avatar;
		this.app_version_id = app_version_id;
		this.user_type_id = user_type_id;
		this.merchant_id = merchant_id;
		this.machine_model = machine_model;
	}

	
	

	

}
