/*
 * A three-level province, city and district picker built on one RecyclerView and adapter.
 * currentLevel records which list is on screen. A tap stores the chosen name and id, moves to the
 * next level, and requests the children of the tapped id. The response then fills whichever list
 * matches currentLevel at that moment. Back steps up a level using the cached lists, without a new
 * request. Choosing a district returns both arrays with result code FROM_CITIES.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.adapter.CityAdapter;
import com.example.xiaohe.gooddirector.bean.CitiesBean;
import com.example.xiaohe.gooddirector.httpTask.GetCityTask;
import com.example.xiaohe.gooddirector.listener.RecyclerViewItemClickListener;
import com.example.xiaohe.gooddirector.model.GetCityResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 省市区查看页面
 */
public class CitiesActivity extends BaseActivity implements RecyclerViewItemClickListener{
	@ViewInject(R.id.rv_cities)
	private RecyclerView rv_cities;
	@ViewInject(R.id.iv_playing)
	private ImageView iv_playing;

	private CityAdapter adapter;
	private List<CitiesBean> provinceList;
	private List<CitiesBean> cityList;
	private List<CitiesBean> districtList;
	/**
	 * Slots 0, 1 and 2 hold the province, city and district names. They can be preset from the
	 * intent, for example "A,B,C" gives ["A","B","C"], and they are used to highlight the earlier
	 * choice at each level.
	 */
	private String[] selectCity = {"","",""};
	/**
	 * The ids of the chosen entries, in the same slot order. Only taps fill them, never the
	 * intent.
	 */
	private String[] selectId = {"","",""};
	/**
	 * Uses the values 1, 2 and 3 defined below. It is advanced on each tap and stepped back by
	 * back presses and failed requests.
	 */
	private int currentLevel = PROVINCE;
	private static  final int PROVINCE = 1;
	private static  final int CITY = 2;
	private static  final int DISTRICT = 3;

	@Override
	public void back(View view) {
		// Mirrors dispatchKeyEvent. The cached list of the level above is shown again with its
		// earlier choice highlighted, and nothing is fetched.
		if(currentLevel == DISTRICT){
			adapter.updateItems(cityList);
			adapter.setSelect(selectCity[1]!= null ? selectCity[1] : "");
			currentLevel = CITY;
		}else if(currentLevel == CITY) {
			adapter.updateItems(provinceList);
			adapter.setSelect(selectCity[0]!= null ? selectCity[0] : "");
			currentLevel = PROVINCE;
		}else{
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN is handled, so a held key or the matching ACTION_UP cannot
		// step back twice.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if(currentLevel == DISTRICT){
				adapter.updateItems(cityList);
				adapter.setSelect(selectCity[1]!= null ? selectCity[1] : "");
				currentLevel = CITY;
			}else if(currentLevel == CITY) {
				adapter.updateItems(provinceList);
				adapter.setSelect(selectCity[0]!= null ? selectCity[0] : "");
				currentLevel = PROVINCE;
			}else{
				finish();
			}
		}
		// Every back-key event returns true, whether down, up or repeated, so the system never
		// finishes the page on its own. Other keys go to super.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cities);
		ViewUtils.inject(this);
		initElement();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			showIsPlaying(iv_playing);
		}
	}

	//----------------------------init--------------------------------------
	private void initElement(){
		Bundle bundle = getIntent().getBundleExtra("data");
		// The preset string sits under the key "data" inside the bundle that is also named "data".
		String str = bundle.getString("data");
		if(!TextUtils.isEmpty(str)){
			selectCity = str.split(",");
		}

		provinceList = new ArrayList<>();
		cityList = new ArrayList<>();
		districtList = new ArrayList<>();
		// The adapter starts out highlighting the preset province.
		adapter = new CityAdapter(this,selectCity!=null ? selectCity[0] : "");
		rv_cities.setHasFixedSize(true);
		rv_cities.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
		rv_cities.setAdapter(adapter);
		adapter.setItemClickListener(this);
		// Parent id "0" at level "1" asks for the top-level provinces.
		getCities("0","1");  //parent_id    ;level
	}

	private void getCities(String parent_id,String level){
		GetCityTask task = new GetCityTask(this,this,"加载中...",parent_id,level);
		task.setCallback(new RequestCallBack<GetCityResult>() {
			@Override
			public void onFail(Context context, final GetCityResult xhResult) {
				super.onFail(context, xhResult);
				// The level was advanced before this request, while the list above it stays on screen.
				if(currentLevel != PROVINCE){
					currentLevel -= 1;
				}
			}

			@Override
			public void onNetworkTimeout(Context context) {
				super.onNetworkTimeout(context);
				// Same rollback as onFail: the level is restored so the next tap or back press
				// matches the list still on screen.
				if(currentLevel != PROVINCE){
					currentLevel -= 1;
				}
			}

			@Override
			public void onSuccess(final GetCityResult xhResult) {
				super.onSuccess(xhResult);

				// The list and adapter changes are posted to the UI thread before they touch the
				// views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(xhResult != null){
							// The branch is picked by currentLevel when the response arrives,
							// which the tap already advanced before sending the request.
							switch (currentLevel){
								case PROVINCE:   //省
									// Cleared first, so fetching the same level again replaces its
									// entries instead of appending to them.
									provinceList.clear();
									for(GetCityResult.BaseGetCity.Datas.Cities cities : xhResult.result.data.city){
										CitiesBean bean = new CitiesBean(cities);
										provinceList.add(bean);
									}
									adapter.updateItems(provinceList);
									break;
								case CITY:   //市
									cityList.clear();
									for(GetCityResult.BaseGetCity.Datas.Cities cities : xhResult.result.data.city){
										CitiesBean bean = new CitiesBean(cities);
										cityList.add(bean);
									}
									adapter.updateItems(cityList);
									adapter.setSelect(selectCity[1]!= null ? selectCity[1] : "");
									break;
								case DISTRICT:   //区
									districtList.clear();
									for(GetCityResult.BaseGetCity.Datas.Cities cities : xhResult.result.data.city){
										CitiesBean bean = new CitiesBean(cities);
										districtList.add(bean);
									}
									adapter.updateItems(districtList);
									adapter.setSelect(selectCity[2]!= null ? selectCity[2] : "");
									break;
							}

						}
					}
				});
			}
		});
		task.executeRequest();
	}

	//----------------------------operate----------------------------------------------
	@Override
	public void onItemClick(View view, Object data, int position, int eventFlag) {
		// The adapter hands back the CitiesBean for the tapped row.
		CitiesBean bean = (CitiesBean) data;
		if(currentLevel == PROVINCE){   //省级目录     需要记录id
			// The level is advanced before the request so the response fills the city list; onFail
			// and onNetworkTimeout undo this step.
			currentLevel = CITY;
			selectCity[0] = bean.getName();
			selectId[0] = bean.getId();
			getCities(bean.getId(),"2");
		}else if(currentLevel == CITY){   //市级目录
			currentLevel = DISTRICT;
			selectCity[1] = bean.getName();
			selectId[1] = bean.getId();
			getCities(bean.getId(),"3");
		}else if(currentLevel == DISTRICT){   //区级目录
			// A district tap ends the picker without any further request.
			selectCity[2] = bean.getName();
			selectId[2] = bean.getId();
			Intent intent = new Intent();
			intent.putExtra("city",selectCity);
			intent.putExtra("id",selectId);
			// Returns the three names under "city" and the three ids under "id", with result code
			// FROM_CITIES.
			setResult(Config.result.FROM_CITIES,intent);
			finish();
		}
	}
}
