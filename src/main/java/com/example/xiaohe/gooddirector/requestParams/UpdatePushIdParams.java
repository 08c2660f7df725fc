/*
 * Carries a member's push id and app version id. The two constructors differ only in login_status,
 * and both set machine_model from PubConst.APP_TYPE rather than from an argument.
 */
package com.example.xiaohe.gooddirector.requestParams;

import com.example.xiaohe.gooddirector.constant.PubConst;

public class UpdatePushIdParams extends BaseParams {

	private String member_id;
	private String push_id;
	private String app_version_id;
	private String machine_model;
	private String login_status;

	public UpdatePushIdParams(String member_id, String push_id,
			String app_version_id) {
		// The three-argument form leaves login_status null.
		super();
		this.member_id = member_id;
		this.push_id = push_id;
		this.app_version_id = app_version_id;
		this.machine_model = PubConst.APP_TYPE;
	}

	public UpdatePushIdParams(String member_id, String push_id,
			String app_version_id, String login_status) {
		super();
		this.member_id = member_id;
		this.push_id = push_id;
		this.machine_model = PubConst.APP_TYPE;
		this.app_version_id = app_version_id;
		this.login_status = login_status;
	}

	

}
