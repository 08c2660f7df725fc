/*
 * Lets the signed-in user set a new password after confirming an SMS code sent to the number
 * already bound to the account, which is shown partly masked. The code button starts ready because
 * no number has to be typed. Pressing it requests a code for user.getPhone(), and a 60-second
 * TimeCount walks the button through the same four states used on the phone screen. One
 * TextWatcher on et_code and et_pwd enables the complete button, and updatePassword checks the
 * password locally before sending number, code and password, closing the screen on success.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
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
import com.example.xiaohe.gooddirector.httpTask.UpdatePasswordTask;
import com.example.xiaohe.gooddirector.model.CodeResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ModifyPwdActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.tv_bound_phone)
    private TextView tv_bound_phone;
    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.tv_complete)
    private TextView tv_complete;
    @ViewInject(R.id.tv_error)
    private TextView tv_error;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.iv_clear_pwd)
    private ImageView iv_clear_pwd;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    @ViewInject(R.id.tv_remind)
    private TextView tv_remind;

    /**
     * Taken from GlobalValue; its phone is displayed, receives the code and is sent with the
     * update.
     */
    private User user;
    private TimeCount timeCount;
    public static final int BEFORE_INPUT_PHONE = 1;    //未输入手机号
    public static final int BEFORE_GET_CODE = 2;       //输入手机号，未获取验证码
    public static final int ON_GET_CODE = 3;           //获取验证码中（倒计时中）
    public static final int AFTER_GET_CODE = 4;        //获取到验证码
    private boolean isTiming;                       //是够在获取验证码中
    private long lastTime;                          //倒计时时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        ViewUtils.inject(this);
        initElement();
    }

    private void initElement() {
        user = GlobalValue.ins(mActivity).getUser();

        // Only 11-character numbers are masked. For example, "12345678901" with
        // replace(3,7,"****") swaps indices 3 to 6 and gives "123****8901". Other lengths are
        // shown unmasked, so short numbers never hit the replace.
        if (user.getPhone().length() == 11){
            StringBuffer sb = new StringBuffer(user.getPhone());
            sb.replace(3,7,"****");
            tv_bound_phone.setText(sb.toString());
        }else {
            tv_bound_phone.setText(user.getPhone());
        }
        // Disabled until afterTextChanged sees both code and password filled.
        tv_complete.setClickable(false);
        et_pwd.addTextChangedListener(this);
        // The clear icon and tv_remind toggle together: they show only while et_pwd is focused and
        // non-empty. The reminder is hidden with INVISIBLE, keeping its space, while the icon uses
        // GONE.
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_pwd.getText().toString())){
                    iv_clear_pwd.setVisibility(View.VISIBLE);
                    tv_remind.setVisibility(View.VISIBLE);
                }else{
                    iv_clear_pwd.setVisibility(View.GONE);
                    tv_remind.setVisibility(View.INVISIBLE);
                }
            }
        });
        et_code.addTextChangedListener(this);
        // Same 60 s total with 1 s ticks, reused across requests.
        timeCount = new TimeCount(60000,1000);
        // Starts clickable because the number comes from the stored user and nothing needs typing.
        btnStatus(BEFORE_GET_CODE);

    }

    /**
     * Same state mapping as the phone screen; only tv_get_code is changed.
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
            // With 1200 ms left, 1200/1000 = 1 and the label reads "1秒".
            tv_get_code.setText(lastTime/1000+"秒");
        }else if (status == AFTER_GET_CODE){
            tv_get_code.setText("重新获取");
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_white));
            tv_get_code.setClickable(true);
        }
    }
    //获取验证码
    private void getCode() {
        // No format check here; the stored number is used as is.
        GetCodeTask task = new GetCodeTask(this,this,
                user.getPhone(),"YOUR_SMS_TEMPLATE_ID");

        task.setCallback(new RequestCallBack<CodeResult>(){
            @Override
            public void onSuccess(CodeResult codeResult) {
                super.onSuccess(codeResult);
                ToastUtils.toast(mActivity,"验证码已发送");
                if (tv_error.getVisibility() == View.VISIBLE){
                    tv_error.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The countdown begins with the request itself; onFail cancels it.
                timeCount.start();
                isTiming = true;
            }

            @Override
            public void onFail(Context mContext, CodeResult codeResult) {
                super.onFail(mContext, codeResult);
                timeCount.cancel();
                // A failure relabels the button for an immediate resend.
                btnStatus(AFTER_GET_CODE);
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText(codeResult.code_user_msg);
            }
        });
        task.executeRequest();
    }

    @OnClick({R.id.tv_complete, R.id.tv_get_code, R.id.iv_clear_pwd})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_complete:
                // Hides any old error before validating; updatePassword may show it again.
                tv_error.setVisibility(View.INVISIBLE);
                updatePassword();
                break;
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.iv_clear_pwd:
                et_pwd.setText("");
                break;
        }
    }

    //修改密码
    private void updatePassword() {

        // The alternatives reduce to ASCII letters or digits, one or more, with nothing else
        // allowed.
        String reg = "^([A-Za-z]|[0-9]|[A-Za-z0-9])+$";

        // "abc12345" (8 characters) passes. "abc1234" fails on length 7, "abc_12345" fails the
        // pattern and 17 or more characters fail. On failure an error shows and no request is
        // sent.
        if (!et_pwd.getText().toString().matches(reg) ||
                                                et_pwd.getText().toString().length()<8 ||
                                                        et_pwd.getText().toString().length() > 16){
            tv_error.setText("密码不符合规则，请重新设置！");
            tv_error.setVisibility(View.VISIBLE);
        }else {

            // Sends the bound number, the typed code and the new password.
            UpdatePasswordTask updatePasswordTask = new UpdatePasswordTask(this,this,"操作中",
                    user.getPhone(), et_code.getText().toString(), et_pwd.getText().toString());
            updatePasswordTask.setCallback(new RequestCallBack<XhResult>(){
                @Override
                public void onSuccess(XhResult o) {
                    super.onSuccess(o);
                    tv_error.setVisibility(View.INVISIBLE);
                    ToastUtils.toast(mActivity,"修改成功");
                    // Closes without setting a result.
                    finish();
                }

                @Override
                public void onFail(Context mContext, XhResult Result) {
                    super.onFail(mContext, Result);
                    // The error shows only for a non-empty message; otherwise tv_error stays
                    // hidden as onClick left it.
                    if (!TextUtils.isEmpty(Result.code_user_msg)){
                        tv_error.setText(Result.code_user_msg);
                        tv_error.setVisibility(View.VISIBLE);
                    }
                }
            });


            updatePasswordTask.executeRequest();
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
        // Only checks that both fields are non-empty; the password rules are applied when complete
        // is tapped.
        if (TextUtils.isEmpty(et_code.getText().toString()) || TextUtils.isEmpty(et_pwd.getText().toString())) {
            tv_complete.setClickable(false);
            tv_complete.setBackgroundResource(R.mipmap.all_buttom_nor);
        } else {
            tv_complete.setClickable(true);
            tv_complete.setBackgroundResource(R.mipmap.upgrade_button);
        }
        //展示删除按钮
        if (et_pwd.hasFocus()) {
            // No isTiming check is needed because this watcher never touches tv_get_code, so
            // typing cannot disturb the countdown label.
            Config.showClearBtn(et_pwd, iv_clear_pwd);
        }

    }

    @Override
    public void onDestroy() {
        // Stops ticks from updating views after the screen is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Refreshes the indicator through the base class each time focus returns.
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
            // Always offers a resend, because the number is stored rather than typed and cannot be
            // empty here.
            isTiming = false;
            btnStatus(AFTER_GET_CODE);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Stored first because btnStatus reads lastTime for the label.
            lastTime = millisUntilFinished;

            btnStatus(ON_GET_CODE);

        }
    }
}
