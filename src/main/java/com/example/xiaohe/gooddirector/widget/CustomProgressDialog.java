package com.example.xiaohe.gooddirector.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;

/**
 * 加载中对话框：转圈加提示文字
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_custom_progress);
        TextView tv_progress_message = (TextView) findViewById(R.id.tv_progress_message);
        tv_progress_message.setText(message);
    }
}
