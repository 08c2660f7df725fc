/*
 * Lets a user reset a password with a phone number, an SMS verification code and a new password.
 * The activity listens to edits in all three fields. On each edit it enables the reset button only
 * when every field has text, and it sets the get-code button's state. A 60-second TimeCount locks
 * the get-code button after a code request. The shared isTiming flag stops text edits from
 * overwriting the countdown label. The phone number saved when a code is sent is the one later
 * submitted with the code and new password, and a successful reset closes the screen.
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
import com.example.xiaohe.gooddirector.httpTask.GetCodeTask;
import com.example.xiaohe.gooddirector.httpTask.UpdatePasswordTask;
import com.example.xiaohe.gooddirector.model.CodeResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.StringUtil;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 描述：实现忘记密码的功能
 */

public class ResetPwdActivity extends BaseActivity implements TextWatcher {
    /**
     * Button states passed to btnStatus; the values are only compared for equality, so their order
     * has no meaning.
     */
    public static final int BEFORE_INPUT_PHONE = 1;
    public static final int BEFORE_GET_CODE = 2;
    public static final int ON_GET_CODE = 3;
    public static final int AFTER_GET_CODE = 4;

    @ViewInject(R.id.iv_clear_phone)
    private ImageView iv_clear_phone;
    @ViewInject(R.id.iv_clear_pwd)
    private ImageView iv_clear_pwd;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;
    @ViewInject(R.id.tv_remind)
    private TextView tv_remind;
    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;
    @ViewInject(R.id.tv_reset)
    private TextView tv_reset;
    @ViewInject(R.id.tv_error)
    private TextView tv_error;

    /**
     * True from the start of a code request until the countdown finishes or the request fails;
     * while it is set, afterTextChanged leaves the get-code button alone.
     */
    private boolean isTiming;
    private TimeCount timeCount;
    /**
     * Milliseconds left in the countdown, written on each tick and shown by btnStatus(ON_GET_CODE)
     * as whole seconds.
     */
    private long lastTime;
    /**
     * Set only when a code is sent successfully, and stays empty until then. updatePassword
     * submits this value, not the current field text, so editing the phone field after sending a
     * code does not change the number being reset.
     */
    private String phone = "";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for edits in all three fields, because initElement registers this activity as the
     * watcher on each of them.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (tv_error.getVisibility() == View.VISIBLE) {
            tv_error.setVisibility(View.INVISIBLE);
        }
        // Reset becomes clickable only when phone, code and new password are all non-empty; the
        // background is swapped to match.
        if (!TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(et_code.getText().toString()) &&
                !TextUtils.isEmpty(et_new_pwd.getText().toString())) {
            tv_reset.setClickable(true);
            tv_reset.setBackgroundResource(R.mipmap.upgrade_button);
        } else {
            tv_reset.setClickable(false);
            tv_reset.setBackgroundResource(R.mipmap.all_buttom_nor);
        }

        // Skipped during a countdown so typing cannot replace the "N秒" label or unlock the button
        // early.
        if (!isTiming) {
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                btnStatus(BEFORE_INPUT_PHONE);
            } else {
                btnStatus(BEFORE_GET_CODE);
            }

            // Only the focused field's clear icon is refreshed; the code field has no clear icon.
            if (et_phone.hasFocus()) {
                Config.showClearBtn(et_phone, iv_clear_phone);
            } else if (et_new_pwd.hasFocus()) {
                Config.showClearBtn(et_new_pwd, iv_clear_pwd);
            }
        }
    }

    /**
     * xUtils binds this handler to the four listed view ids through the annotation.
     */
    @OnClick({R.id.iv_clear_pwd, R.id.iv_clear_phone, R.id.tv_get_code, R.id.tv_reset})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_phone:
                et_phone.setText("");
                break;
            case R.id.tv_get_code:
                getCode();
                break;

            case R.id.iv_clear_pwd:
                et_new_pwd.setText("");
                break;
            case R.id.tv_reset:
                // Clears any earlier error first; updatePassword shows it again if validation or
                // the request fails.
                tv_error.setVisibility(View.INVISIBLE);
                updatePassword();
                break;
            default:
                break;
        }
    }

    private void getCode() {
        // A number rejected by StringUtil.checkPhone shows an error and sends no request.
        if (!StringUtil.checkPhone(et_phone.getText().toString())) {
            tv_error.setVisibility(View.VISIBLE);
            tv_error.setText("手机号不正确");
            return;
        }

        GetCodeTask task = new GetCodeTask(this, this, et_phone.getText().toString(), "be12913a298b11e792934439c44fda44");
        task.setCallback(new RequestCallBack<CodeResult>() {
            @Override
            public void onStart() {
                super.onStart();
                // The countdown starts when the request starts, not when it succeeds, so the
                // button locks at once; onFail undoes this.
                timeCount.start();
                isTiming = true;
            }

            @Override
            public void onSuccess(CodeResult xhResult) {
                super.onSuccess(xhResult);

                // Saves the number the code was sent to, for use by updatePassword.
                phone = et_phone.getText().toString();
                ToastUtils.toast(mActivity, "验证码已发送");

                if (tv_error.getVisibility() == View.VISIBLE) {
                    tv_error.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFail(Context context, CodeResult result) {
                super.onFail(context, result);
                // On failure the countdown is stopped and the button reopens as "重新获取" with the
                // server's message shown.
                timeCount.cancel();
                isTiming = false;
                btnStatus(AFTER_GET_CODE);
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText(result.code_user_msg);
            }
        });
        task.executeRequest();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        // Must run after setContentView and before initElement, because the @ViewInject fields are
        // null until injection.
        ViewUtils.inject(this);
        initElement();
    }

    private void initElement() {
        // Reset starts disabled until the watcher sees all three fields filled.
        tv_reset.setClickable(false);
        et_phone.addTextChangedListener(this);
        et_code.addTextChangedListener(this);
        et_new_pwd.addTextChangedListener(this);

        // One 60-second timer ticking each second, created once and restarted for each code
        // request.
        timeCount = new TimeCount(60000, 1000);
        btnStatus(BEFORE_INPUT_PHONE);

        // Shows the clear icon only while the field has focus and is non-empty; afterTextChanged
        // keeps it current while typing.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_phone.getText().toString())) {
                    iv_clear_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_phone.setVisibility(View.GONE);
                }
            }
        });

        et_new_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_new_pwd.getText().toString())) {
                    iv_clear_pwd.setVisibility(View.VISIBLE);
                    // The password hint appears and disappears together with the password clear
                    // icon.
                    tv_remind.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_pwd.setVisibility(View.GONE);
                    tv_remind.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    /**
     * Sets the get-code button's clickability, background, text colour and label for one of the
     * four states; any other value changes nothing.
     */
    private void btnStatus(int status) {
        if (status == BEFORE_INPUT_PHONE) {
            tv_get_code.setClickable(false);
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code_unable_click);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_cccccc));
            tv_get_code.setText("获取验证码");
        } else if (status == BEFORE_GET_CODE) {
            tv_get_code.setText("获取验证码");
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_white));
            tv_get_code.setClickable(true);
        } else if (status == ON_GET_CODE) {
            //点击计时时候的状态
            tv_get_code.setClickable(false);
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code_unable_click);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_cccccc));
            // For example, lastTime 42000 shows "42秒".
            tv_get_code.setText(lastTime / 1000 + "秒");
        } else if (status == AFTER_GET_CODE) {
            tv_get_code.setText("重新获取");
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_white));
            tv_get_code.setClickable(true);
        }
    }

    /**
     * Drives the get-code countdown; each tick redraws the button with the remaining seconds.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            lastTime = millisUntilFinished;
            btnStatus(ON_GET_CODE);
        }

        @Override
        public void onFinish() {
            // When time runs out, the button reopens as "重新获取", or stays disabled if the phone
            // field was cleared.
            isTiming = false;
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                btnStatus(BEFORE_INPUT_PHONE);
            } else {
                btnStatus(AFTER_GET_CODE);
            }
        }
    }

    private void updatePassword() {
        //密码要求：8-16位，只能包含数字、字母
        if(et_new_pwd.getText().toString().matches("^([A-Za-z]|[0-9]|[A-Za-z0-9])+$")&&et_new_pwd.getText().toString().length()>=8&&et_new_pwd.getText().toString().length()<=16){

        }else{
            tv_error.setText("密码不符合规则，请重新设置！");
            tv_error.setVisibility(View.VISIBLE);
            return;
        }

        // Sends the saved phone together with the code and new password currently in the fields.
        UpdatePasswordTask task = new UpdatePasswordTask(this, this, "操作中", phone,
                et_code.getText().toString(), et_new_pwd.getText().toString());
        task.setCallback(new RequestCallBack<XhResult>() {
            @Override
            public void onSuccess(XhResult xhResult) {
                super.onSuccess(xhResult);
                tv_error.setVisibility(View.INVISIBLE);
                ToastUtils.toast(mActivity, "修改成功");
                // A successful reset shows a toast and closes this screen.
                finish();
            }

            @Override
            public void onFail(Context context, XhResult result) {
                super.onFail(context, result);
                // The error is shown only when the server supplies a message; otherwise it stays
                // hidden after onClick cleared it.
                if(!TextUtils.isEmpty(result.code_user_msg)){
                    tv_error.setText(result.code_user_msg);
                    tv_error.setVisibility(View.VISIBLE);
                }

            }
        });

        task.executeRequest();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer update this activity's views after it is
        // destroyed.
        timeCount.cancel();
        super.onDestroy();
    }
}
