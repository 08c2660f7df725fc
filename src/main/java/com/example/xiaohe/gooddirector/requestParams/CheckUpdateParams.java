/*
 * Holds the app version to check. The merchant and platform identifiers are fixed literals that
 * the caller cannot change.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class CheckUpdateParams extends BaseParams {

	private String version_code;
	private String merchant_id;
	private String platform_id;
	

	public CheckUpdateParams(String version_code) {
		this.version_code = version_code;
		this.merchant_id = "f70604a2298e11e792934439c44fda44";
		this.platform_id = "be12913a298b11e792934439c44fda44";
	}

}
