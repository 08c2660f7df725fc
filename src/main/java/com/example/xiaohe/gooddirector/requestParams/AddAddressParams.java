/*
 * Carries the address details for one order as private fields, each set once by the constructor.
 * Nothing checks or changes the values, so null arguments stay null. With no getters, these fields
 * can be read from outside only through reflection, under their own names.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class AddAddressParams extends BaseParams{

	private String order_id;
	private String order_address;
	private String consignee;
	private String consignee_phone;
	private String order_province_id;
	private String order_city_id;
	private String order_district_id;

	public AddAddressParams(String order_id, String order_address,
			String consignee, String consignee_phone, String order_province_id,
			String order_city_id, String order_district_id) {
		super();
		this.order_id = order_id;
		this.order_address = order_address;
		this.consignee = consignee;
		this.consignee_phone = consignee_phone;
		this.order_province_id = order_province_id;
		this.order_city_id = order_city_id;
		this.order_district_id = order_district_id;
	}

}
