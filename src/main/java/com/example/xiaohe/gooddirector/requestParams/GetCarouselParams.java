/*
 * Builds a carousel query from paging values and an optional title filter, each added only when
 * not null or empty. With all three empty, both maps stay empty but non-null.
 */
package com.example.xiaohe.gooddirector.requestParams;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GetCarouselParams extends BaseParams {

	private Map<String, String> page_infos=new HashMap<>();
	private Map<String, String> conditions=new HashMap<>();
	
	
	public GetCarouselParams(String currPage,String pageSize,String title){
		if(!TextUtils.isEmpty(currPage)){
			page_infos.put("curr_page", currPage);			
		}
		if(!TextUtils.isEmpty(pageSize)){
			page_infos.put("page_size", pageSize);			
		}
		if(!TextUtils.isEmpty(title)){
			conditions.put("title", title);			
		}
	}
}
