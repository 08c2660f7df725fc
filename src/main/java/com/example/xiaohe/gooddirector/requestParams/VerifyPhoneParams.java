/*
 * Wraps one phone number for a phone check request.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class VerifyPhoneParams extends BaseParams {

	private String phone;

	public VerifyPhoneParams(String phone) {
		this.phone = phone;
	}

}
