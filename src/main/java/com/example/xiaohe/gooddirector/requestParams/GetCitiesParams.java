/*
 * Holds a city id and a level for a region lookup, stored as given.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class GetCitiesParams extends BaseParams {

	public GetCitiesParams(String city_id, String level) {
		super();
		this.city_id = city_id;
		this.level = level;
	}

	private String city_id;
	private String level;

	
}
