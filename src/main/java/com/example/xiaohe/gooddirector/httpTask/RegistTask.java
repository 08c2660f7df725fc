/*
 * Builds the registration request. phone, code and pwd are stored, packed into RegistParams and
 * sent to HttpUrl.URL.REGIST, with the reply parsed as RegistResult.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.RegistResult;
import com.example.xiaohe.gooddirector.requestParams.RegistParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class RegistTask extends BaseTask<RegistResult>  {

	private String phone;
	private String code;
	private String pwd;
	
	public RegistTask(Context context, LogoutListener listener, String progressMessage, String phone, String code, String pwd) {
		super(context, listener, progressMessage);
		this.phone = phone;
		this.code = code;
		this.pwd = pwd;
		// init() must run after the three assignments, since it reads all of them.
		init();
	}

	private void init() {
		// RegistParams receives phone, pwd, code, not the constructor's order of phone, code, pwd.
		// Since all three are Strings, check both signatures together when either one changes.
		RegistParams params = new RegistParams(phone, pwd, code);
		setRequestParams(new XhRequestParams(HttpUrl.URL.REGIST, RegistResult.class, ParamsFactory.getParamsMap(params)));
	}
}
