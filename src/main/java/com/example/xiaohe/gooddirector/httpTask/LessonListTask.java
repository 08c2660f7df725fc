/*
 * Requests one page of lessons for a member, narrowed by type_id, label_id and author_type_id. The
 * constructor stores all six strings, and init() turns them into GetLessonListParams and registers
 * a GET_LESSON_LIST request that parses into LessonListResult.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.app.Activity;

import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.model.LessonListResult;
import com.example.xiaohe.gooddirector.requestParams.GetLessonListParams;
import com.example.xiaohe.gooddirector.util.HttpUrl;
import com.example.xiaohe.gooddirector.util.httpUtils.BaseTask;
import com.example.xiaohe.gooddirector.util.httpUtils.ParamsFactory;
import com.example.xiaohe.gooddirector.util.httpUtils.XhRequestParams;

public class LessonListTask extends BaseTask<LessonListResult>  {

	private String curr_page;//请求页面
	private String page_size;
	private String type_id;//体系id
	private String label_id;//类型id
	private String author_type_id;//作者id
	private String member_id;
	
	/**
	 * The argument order is member_id, curr_page, page_size, type_id, label_id, author_type_id,
	 * which is the same order init() passes to GetLessonListParams. Swapping two of these strings
	 * still compiles but changes the request.
	 */
	public LessonListTask(Activity activity, LogoutListener listener, String member_id, String curr_page, String page_size, String type_id, String label_id,
                          String author_type_id) {
		super(activity, listener);
		this.member_id = member_id;
		this.curr_page = curr_page;
		this.page_size = page_size;
		this.type_id = type_id;
		this.label_id = label_id;
		this.author_type_id = author_type_id;
		init();
	}

	private void init() {
		GetLessonListParams params = new GetLessonListParams(member_id, curr_page, page_size, type_id, label_id, author_type_id);
		setRequestParams(new XhRequestParams(HttpUrl.URL.GET_LESSON_LIST, LessonListResult.class, ParamsFactory.getParamsMap(params)));
	}
}
