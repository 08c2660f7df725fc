/*
 * Gathers thirteen profile values into one map keyed by lower-case underscore names, filled once
 * in the constructor.
 */
package com.example.xiaohe.gooddirector.requestParams;

import java.util.HashMap;
import java.util.Map;

public class CompleteInfoParams extends BaseParams {

	/**
	 * Every key is put unconditionally, and HashMap accepts null values, so a null argument still
	 * yields its key, mapped to null.
	 */
	private Map<String,String>  key_value= new HashMap<>();

	public CompleteInfoParams(String memberId, String dictionariesId,
			String campusName, String pushId, String machineModel,
			String appVersionId, String userTypeId, String merchantId,
			String provinceId, String cityId, String districtId,
			String countSchool, String countStudent) {
		super();
		// The order of these puts has no effect on the result, because a HashMap keeps no
		// insertion order.
		key_value.put("member_id",memberId);
		key_value.put("dictionaries_id",dictionariesId);
		key_value.put("campus_name",campusName);
		key_value.put("push_id",pushId);
		key_value.put("machine_model",machineModel);
		key_value.put("app_version_id",appVersionId);
		key_value.put("user_type_id",userTypeId);
		key_value.put("merchant_id",merchantId);
		key_value.put("province_id",provinceId);
		key_value.put("city_id",cityId);
		key_value.put("district_id",districtId);
		key_value.put("count_school",countSchool);
		key_value.put("count_student",countStudent);
	}

	

}
