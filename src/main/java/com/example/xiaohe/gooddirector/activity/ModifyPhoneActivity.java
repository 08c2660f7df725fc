/*
 * Lets the signed-in user replace their phone number. The number typed in et_phone is checked and
 * an SMS code is requested for it. The code and that number are then sent to the server, and on
 * success the new number goes back to the caller as a result extra. One TextWatcher serves both
 * edit fields: it decides whether the complete button is usable and which of four states the code
 * button shows. A 60-second TimeCount drives the countdown state, and isTiming and lastTime are
 * the state shared by the timer, the request callbacks and the watcher.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.GetCodeTask;
import com.example.xiaohe.gooddirector.httpTask.UpdatePhoneTask;
import com.example.xiaohe.gooddirector.model.CodeResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.StringUtil;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ModifyPhoneActivity extends BaseActivity implements TextWatcher {


    @ViewInject(R.id.iv_clear_phone)
    private ImageView iv_clear_phone;
    @ViewInject(R.id.tv_error)
    private TextView tv_error;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.tv_complete)
    private TextView tv_complete;

    /**
     * Read once from GlobalValue in initElement; only its user id is sent by updatePhone.
     */
    private User user;
    /**
     * Number the last successful code request was made for. It is set only in getCode's onSuccess
     * and sent by updatePhone instead of et_phone's current text, so editing the field after a
     * code arrives does not change the submitted number.
     */
    private String phone;
    private TimeCount timeCount;
    /**
     * States for btnStatus: 1 means et_phone is empty, 2 means a number is typed, 3 means the
     * countdown is running, and 4 means the countdown ended or the request failed, so a resend is
     * offered.
     */
    public static final int BEFORE_INPUT_PHONE = 1;
    public static final int BEFORE_GET_CODE = 2;
    public static final int ON_GET_CODE = 3;
    public static final int AFTER_GET_CODE = 4;
    private boolean isTiming;   //是够在获取验证码中
    /**
     * Remaining milliseconds from the latest onTick; the ON_GET_CODE label divides it by 1000.
     */
    private long lastTime;      //倒计时时间


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        ViewUtils.inject(this);
        initElement();
    }

    private void initElement() {
        user = GlobalValue.ins(mActivity).getUser();

        // Stays disabled until afterTextChanged sees both fields non-empty.
        tv_complete.setClickable(false);
        et_phone.addTextChangedListener(this);
        // The clear icon shows only while et_phone is focused and holds text; otherwise it is
        // GONE.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_phone.getText().toString())){
                    iv_clear_phone.setVisibility(View.VISIBLE);
                }else {
                    iv_clear_phone.setVisibility(View.GONE);
                }
            }
        });
        et_code.addTextChangedListener(this);
        // 60 s in total with one tick per second; the same instance is restarted and cancelled for
        // every request.
        timeCount = new TimeCount(60000,1000);
        // Start greyed out because no number has been typed yet.
        btnStatus(BEFORE_INPUT_PHONE);
    }

    /**
     * Touches only tv_get_code. Each branch sets clickability, background, text colour and label
     * together so no mixed state remains, and any other value leaves the button unchanged.
     */
    private void btnStatus(int status) {
        if (status == BEFORE_INPUT_PHONE){
            tv_get_code.setClickable(false);
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code_unable_click);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_cccccc));
            tv_get_code.setText("获取验证码");
        }else if (status == BEFORE_GET_CODE){
            tv_get_code.setText("获取验证码");
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_white));
            tv_get_code.setClickable(true);
        }else if (status == ON_GET_CODE){
            tv_get_code.setClickable(false);
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code_unable_click);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_cccccc));
            // With 59800 ms left, 59800/1000 = 59 and the label reads "59秒". Integer division
            // truncates, so the shown second rounds down.
            tv_get_code.setText(lastTime/1000+"秒");
        }else if (status == AFTER_GET_CODE){
            tv_get_code.setText("重新获取");
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_white));
            tv_get_code.setClickable(true);
        }

    }


    @OnClick({R.id.tv_complete, R.id.iv_finish, R.id.iv_clear_phone, R.id.tv_get_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_complete:      //完成
                // Clears the previous error before the new attempt; onFail shows it again.
                tv_error.setVisibility(View.INVISIBLE);
                updatePhone();
                break;
            case R.id.iv_clear_phone:   //清除手机号
                et_phone.setText("");
                break;
            case R.id.iv_finish:        //返回
                // Returns the result code without an intent, so the caller gets no "phone" extra,
                // unlike the success path.
                setResult(Config.result.FROM_MODIFY_PHONE);
                finish();
                break;
            case R.id.tv_get_code:
                getCode();
                break;
        }
    }

    //更换手机号
    private void updatePhone() {
        // Sends the user id, the number recorded at code time and the code exactly as typed.
        UpdatePhoneTask updatePhoneTask = new UpdatePhoneTask(mActivity,mActivity,"操作中...",user.getUserId(),
                                                                                                phone,et_code.getText().toString());

        updatePhoneTask.setCallback(new RequestCallBack<XhResult>(){
            @Override
            public void onSuccess(XhResult o) {
                super.onSuccess(o);
                if (tv_error.getVisibility() == View.VISIBLE){
                    tv_error.setVisibility(View.INVISIBLE);
                }
                Intent intent = new Intent();
                ToastUtils.toast(mActivity,"修改成功");
                // The new number goes back under "phone" with the same result code the back button
                // uses.
                intent.putExtra("phone",phone);
                setResult(Config.result.FROM_MODIFY_PHONE,intent);
                finish();
            }

            @Override
            public void onFail(Context mContext, XhResult Result) {
                super.onFail(mContext, Result);
                tv_error.setVisibility(View.VISIBLE);
                // The server's own message is shown unchanged.
                tv_error.setText(Result.code_user_msg);
            }
        });


        updatePhoneTask.executeRequest();
    }

    //获取验证码
    private void getCode() {
        // Invalid numbers only show an error; no request is made and no countdown starts.
        if (!StringUtil.checkPhone(et_phone.getText().toString())) {
            tv_error.setVisibility(View.VISIBLE);
            tv_error.setText("手机号不正确");
        } else {
            GetCodeTask task = new GetCodeTask(this, this,
                    et_phone.getText().toString(), "YOUR_SMS_TEMPLATE_ID");
            task.setCallback(new RequestCallBack<CodeResult>() {
                @Override
                public void onSuccess(CodeResult codeResult) {
                    super.onSuccess(codeResult);
                    phone = et_phone.getText().toString();      //记录验证码对应的手机号

                    ToastUtils.toast(mActivity, "验证码已发送");
                    tv_error.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The countdown starts when the request starts, not when it succeeds, so the
                    // button is locked while the request runs; onFail cancels it.
                    timeCount.start();
                    isTiming = true;
                }

                @Override
                public void onFail(Context mContext, CodeResult codeResult) {
                    super.onFail(mContext, codeResult);
                    timeCount.cancel();
                    isTiming = false;
                    // After a failure the button offers a resend at once instead of waiting out
                    // the 60 s.
                    btnStatus(AFTER_GET_CODE);
                    tv_error.setVisibility(View.VISIBLE);
                    tv_error.setText(codeResult.code_user_msg);
                }
            });
            task.executeRequest();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in either field hides a shown error.
        if (tv_error.getVisibility() == View.VISIBLE) {
            tv_error.setVisibility(View.INVISIBLE);
        }
        // Only checks that both fields are non-empty; the number format is checked in getCode and
        // the code by the server.
        if (TextUtils.isEmpty(et_phone.getText().toString()) || TextUtils.isEmpty(et_code.getText().toString())) {
            tv_complete.setClickable(false);
            tv_complete.setBackgroundResource(R.mipmap.all_buttom_nor);
        } else {
            tv_complete.setClickable(true);
            tv_complete.setBackgroundResource(R.mipmap.upgrade_button);
        }
        //倒计时间，获取验证码按钮变化
        if (!isTiming) {
            // Skipped while the countdown runs, so typing cannot relabel the button mid-count. For
            // example, clearing et_phone with 30 s left keeps "30秒" until onFinish.
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                btnStatus(BEFORE_INPUT_PHONE);
            } else {
                btnStatus(BEFORE_GET_CODE);
            }

            // Clear-button handling is applied only while et_phone has focus.
            if (et_phone.hasFocus()) {
                Config.showClearBtn(et_phone, iv_clear_phone);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled so ticks stop calling btnStatus on views of a destroyed screen.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window regains focus, the base class's showIsPlaying is given this
            // screen's indicator view.
            showIsPlaying(iv_playing);
        }
    }


    /**
     * 定时器
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // An empty number falls back to the greyed state 1; otherwise state 4 offers a resend.
            isTiming = false;
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                btnStatus(BEFORE_INPUT_PHONE);
            } else {

                btnStatus(AFTER_GET_CODE);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Stored before btnStatus, because the ON_GET_CODE label is built from lastTime.
            lastTime = millisUntilFinished;

            btnStatus(ON_GET_CODE);

        }
    }


}
