/*
 * Carries a member id with a card number and password, each stored as given without checks.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class ExchangeVipParams extends BaseParams {

	private String member_id;
	private String card_number;
	private String card_password;
	
	public ExchangeVipParams(String member_id, String card_number,
			String card_password) {
		super();
		this.member_id = member_id;
		this.card_number = card_number;
		this.card_password = card_password;
	}

	

}
