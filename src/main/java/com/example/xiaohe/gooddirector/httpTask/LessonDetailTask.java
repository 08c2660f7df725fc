/*
 * Requests the detail of one lesson. member_id, id and homePromotion are packed into
 * LessonDetailParams and sent to HttpUrl.URL.GET_LESSON_DETAIL, with the reply parsed as
 * LessonDetailResult.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.LessonDetailResult;
import com.example.xiaohe.gooddirector.requestParams.LessonDetailParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class LessonDetailTask extends BaseTask<LessonDetailResult> {

	private String id;
	private String homePromotion;
	private String member_id;

	/**
	 * member_id comes first in this signature and in the LessonDetailParams call, though the
	 * fields are assigned starting with id; since all three are Strings, a swapped argument still
	 * compiles.
	 */
	public LessonDetailTask(Activity activity, LogoutListener listener, String member_id, String id, String homePromotion) {
		super(activity, listener);
		this.id = id;
		this.homePromotion = homePromotion;
		this.member_id = member_id;
		// init() runs last so that all three fields are set.
		init();
	}

	private void init() {
		LessonDetailParams params = new LessonDetailParams(member_id ,id, homePromotion);
		setRequestParams(new XhRequestParams(HttpUrl.URL.GET_LESSON_DETAIL, LessonDetailResult.class, ParamsFactory.getParamsMap(params)));
	}
}
