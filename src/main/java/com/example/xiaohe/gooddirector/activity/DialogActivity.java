/*
 * Asks, without a title bar, whether playback should continue on a mobile network. Yes stores the
 * "gprs_play" flag under "music", broadcasts "agree_gprs_play" and closes; no only closes, leaving
 * the flag as it was.
 */
package com.example.xiaohe.gooddirector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.service.SharedPreferenceService;

public class DialogActivity extends Activity {
	private TextView tv_ensure;
	private TextView tv_cancel;
	private TextView tv_message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom);
		// Final so the yes listener can reach it.
		final SharedPreferenceService spService = 
				new SharedPreferenceService(DialogActivity.this);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_message.setText("当前处于移动网络，是否继续播放");
		tv_ensure = (TextView) findViewById(R.id.tv_ensure);
		tv_ensure.setText("是");
		tv_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is saved before the broadcast goes out.
				spService.saveBooleanMessage("music",
						"gprs_play", true);
				Intent intent = new Intent();
				intent.setAction("agree_gprs_play");
				sendBroadcast(intent);
				finish();
			}
		});
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setText("否");
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing this way sends no broadcast.
				finish();
			}
		});
	}
}
