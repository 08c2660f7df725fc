/*
 * Wraps a single pid value for a data dictionary lookup.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class DataDictionaryParams extends BaseParams {

	public DataDictionaryParams(String pid) {
		this.pid = pid;
	}

	private String pid;

}
