/*
 * Builds the login request: phone and password go into LoginParams, are flattened to a map and are
 * sent to HttpUrl.URL.LOGIN, with the reply parsed as LoginResult.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.LoginResult;
import com.example.xiaohe.gooddirector.requestParams.LoginParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class LoginTask extends BaseTask<LoginResult>  {

	/**
	 * Both credentials are kept as plain strings and passed unchanged to LoginParams.
	 */
	private String phone;
	private String password;
	
	/**
	 * Takes a progressMessage. There is no Activity-only constructor.
	 */
	public LoginTask(Context context, LogoutListener listener, String progressMessage, String phone, String password) {
		super(context, listener, progressMessage);
		this.phone = phone;
		this.password = password;
		// Runs after both fields are set, since init() reads them.
		init();
	}

	private void init() {
		LoginParams params = new LoginParams(phone, password);
		setRequestParams(new XhRequestParams(HttpUrl.URL.LOGIN, LoginResult.class, ParamsFactory.getParamsMap(params)));
	}
}
