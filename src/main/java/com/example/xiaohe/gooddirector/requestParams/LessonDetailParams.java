/*
 * Carries a member id, a lesson id and a home_promotion value, each stored exactly as passed.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class LessonDetailParams extends BaseParams {

	private String member_id;
	private String id;
	private String home_promotion;
	
	public LessonDetailParams(String member_id, String id, String home_promotion) {
		super();
		this.member_id = member_id;
		this.id = id;
		this.home_promotion = home_promotion;
	}
	

	

}
