/*
 * Collects phone, password and verify_code into one map. Each key is present even when its value
 * is null.
 */
package com.example.xiaohe.gooddirector.requestParams;

import java.util.HashMap;
import java.util.Map;

public class RegistParams extends BaseParams {
	private Map<String,String>  key_value= new HashMap<>();

	public RegistParams(String phone, String password, String verifyCode) {
		super();
		key_value.put("phone",phone);
		key_value.put("password",password);
		key_value.put("verify_code",verifyCode);
	}

}
