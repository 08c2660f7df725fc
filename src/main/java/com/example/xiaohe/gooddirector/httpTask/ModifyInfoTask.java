/*
 * Builds a profile-update request for one member. Each constructor stores its own subset of fields
 * and then calls its own builder, so one request is registered per instance. The String fields
 * that only the other path uses stay null.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.ModifyInfoResult;
import com.example.xiaohe.gooddirector.requestParams.ModifyInfoParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

/**
 * Two kinds of update share MODIFY_USER_INFO: content through init(), or a weixin_openid and
 * weixin pair through initWeixin(). type is sent in both cases.
 */
public class ModifyInfoTask extends BaseTask<ModifyInfoResult>  {

	private String member_id;
	private String content;
	/**
	 * Unlike the other inputs this is an int. The caller supplies it in both paths, and it goes to
	 * ModifyInfoParams unchanged.
	 */
	private int type;
	private String weixin_openid;
	private String weixin;
	
	public ModifyInfoTask(Context context, LogoutListener listener, String progressMessage, String member_id, String content, int type) {
		super(context, listener, progressMessage);
		this.member_id = member_id;
		this.content = content;
		this.type = type;
		init();
	}
	
	/**
	 * Java picks this constructor over the first by its argument count. For example, (ctx, l, msg,
	 * "7", openid, name, 2) sets weixin_openid and weixin, leaves content null and calls
	 * initWeixin().
	 */
	public ModifyInfoTask(Context context, LogoutListener listener, String progressMessage, String member_id, String weixin_openid, String weixin, int type) {
		super(context, listener, progressMessage);
		this.member_id = member_id;
		this.weixin_openid = weixin_openid;
		this.weixin = weixin;
		this.type = type;
		initWeixin();
	}

	private void init() {
		ModifyInfoParams params = new ModifyInfoParams(member_id, content, type);
		setRequestParams(new XhRequestParams(HttpUrl.URL.MODIFY_USER_INFO, ModifyInfoResult.class, ParamsFactory.getParamsMap(params)));
	}
	
	private void initWeixin() {
		ModifyInfoParams params = new ModifyInfoParams(member_id, weixin_openid, weixin, type);
		setRequestParams(new XhRequestParams(HttpUrl.URL.MODIFY_USER_INFO, ModifyInfoResult.class, ParamsFactory.getParamsMap(params)));
	}
}
