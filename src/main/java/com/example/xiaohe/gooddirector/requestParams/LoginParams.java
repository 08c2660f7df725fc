/*
 * Holds a phone number and password for a login request, stored unchanged.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class LoginParams extends BaseParams {

	private String phone;
	private String password;

	public LoginParams(String phone,String password) {
		this.phone=phone;
		this.password=password;
	}

}
