/*
 * Shows the installed version name and, when the launching intent's "data" bundle has haveNew set,
 * a row with the newer version that opens an update dialog when tapped. The view fields are filled
 * by ViewUtils.inject, and page visits are reported to StatService on resume and pause.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.util.DialogStyles;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 版本管理
 */

public class CurrentVersionActivity extends BaseActivity{
	@ViewInject(R.id.ll_new_version)
	private LinearLayout ll_new_version;
	@ViewInject(R.id.iv_playing)
	private ImageView iv_playing;
	@ViewInject(R.id.tv_is_new)
	private TextView tv_is_new;
	@ViewInject(R.id.tv_cur_version)
	private TextView tv_cur_version;
	@ViewInject(R.id.tv_new_version)
	private TextView tv_new_version;
	private boolean haveNew = false;
	private String versionName,newVersion,downloadPath;
	private String[] updateMessage;

	/**
	 * 获取APK版本号，显示升级信息
	 */
	private void initElement() {
		PackageManager pm = getPackageManager();
		PackageInfo packinfo;
		try {
			// If this lookup throws, the rest of the block is skipped and no label or visibility
			// is set.
			packinfo = pm.getPackageInfo(getPackageName(), 0);
			versionName= packinfo.versionName;
			tv_cur_version.setText("V"+versionName);
			Bundle bundle = getIntent().getBundleExtra("data");
			// Without the bundle, haveNew stays false and the newer-version row is hidden in
			// favour of tv_is_new.
			if(bundle != null){
				haveNew = bundle.getBoolean("haveNew");
				newVersion = bundle.getString("newVersion");
				updateMessage = bundle.getStringArray("updateMessage");
				downloadPath = bundle.getString("downloadPath");
			}
			if(haveNew){
				ll_new_version.setVisibility(View.VISIBLE);
				tv_is_new.setVisibility(View.GONE);
				tv_new_version.setText("V"+newVersion);
			}else{
				ll_new_version.setVisibility(View.GONE);
				tv_is_new.setVisibility(View.VISIBLE);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	 }
	@OnClick({R.id.ll_new_version, R.id.tv_agreement})
	private void onClick(View view){
			switch (view.getId()) {

				case R.id.tv_agreement:
					skip(AgreeMentActivity.class, false);
					break;

				case R.id.ll_new_version:
					// The dialog opens only when the bundle supplied both a non-empty download
					// path and the message lines; otherwise the tap does nothing.
					if(!TextUtils.isEmpty(downloadPath) && updateMessage!=null){
						DialogStyles
								.getUpdateDialog(mActivity,
										updateMessage, "2",
										downloadPath);
					}
					break;

				default:
					break;
			}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_version);
		// Injection has to follow setContentView and come before initElement, since the annotated
		// fields stay null until then.
		ViewUtils.inject(CurrentVersionActivity.this);
		initElement();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			showIsPlaying(iv_playing);
		}
	}
}
