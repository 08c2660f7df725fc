/*
 * Carries one feedback submission: the content plus the app, user, version and account identifiers
 * the caller supplies, eight fields in all, each stored as given.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class FeedBackParams extends BaseParams {

	private String merchant_id;
	private String platform_id;
	private String content;
	private String app_type;
	private String user_type;
	private String app_version;
	private String app_system_version;
	private String member_id;

	public FeedBackParams(String merchant_id, String platform_id,
			String content, String app_type, String user_type,
			String app_version, String app_system_version, String member_id) {
		super();
		this.merchant_id = merchant_id;
		this.platform_id = platform_id;
		this.content = content;
		this.app_type = app_type;
		this.user_type = user_type;
		this.app_version = app_version;
		this.app_system_version = app_system_version;
		// No field gets a default, so the caller must supply every identifier.
		this.member_id = member_id;

	}

	

	

	

}
