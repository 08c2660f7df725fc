/*
 * Carries an order id, a project id and a subject for a payment request, each stored exactly as
 * passed.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class WXPaymentParams extends BaseParams {

	private String order_id;
	private String project_id;
	private String subject;

	public WXPaymentParams(String order_id, String project_id, String subject) {
		super();
		this.order_id = order_id;
		this.project_id = project_id;
		this.subject = subject;
	}

	


}
