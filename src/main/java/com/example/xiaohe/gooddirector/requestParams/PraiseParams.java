/*
 * Holds a target id and a status value for a praise request, stored as given.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class PraiseParams extends BaseParams {

	private String id;

	private String status;

	public PraiseParams(String id, String status) {
		super();
		this.id = id;
		this.status = status;
	}

	

}
