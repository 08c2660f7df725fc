/*
 * Pairs a member id with a password to verify, both stored unchanged.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class VerifyPwdParams extends BaseParams {

	public VerifyPwdParams(String member_id, String password) {
		super();
		this.member_id = member_id;
		this.password = password;
	}

	private String member_id;
	private String password;

}
