/*
 * Drives a phone registration form with three inputs (phone, SMS code, password) that share one
 * TextWatcher. That watcher clears error marks, enables the next button once all three fields have
 * text and, while no countdown runs, sets the get-code button and checks a complete phone number
 * with the server. Tapping get-code sends the code request and starts a 60-second TimeCount that
 * relabels the button each second; the isTiming flag stops text edits from overwriting that label.
 * Tapping next validates phone and password locally, then registers and opens CompleteInfoActivity
 * with the returned id.
 */
package com.example.xiaohe.gooddirector.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.activity.AgreeMentActivity;
import com.example.xiaohe.gooddirector.activity.CompleteInfoActivity;
import com.example.xiaohe.gooddirector.activity.LoginActivity;
import com.example.xiaohe.gooddirector.httpTask.GetCodeTask;
import com.example.xiaohe.gooddirector.httpTask.RegistTask;
import com.example.xiaohe.gooddirector.httpTask.VerifyPhoneTask;
import com.example.xiaohe.gooddirector.model.CodeResult;
import com.example.xiaohe.gooddirector.model.RegistResult;
import com.example.xiaohe.gooddirector.model.VerifyPhoneResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.StringUtil;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;

public class RegisterFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    /**
     * The four states passed to btnStatus; each one sets the get-code button's clickability,
     * background, text color and label.
     */
    public static final int BEFORE_INPUT_PHONE = 1;//输入手机号之前
    public static final int BEFORE_GET_CODE = 2;//获取验证码之前
    public static final int ON_GET_CODE = 3;//正在获取验证码
    public static final int AFTER_GET_CODE = 4;//获取验证码之后

    private View view;
    private EditText et_phone;//手机号
    private ImageView iv_clear_phone;//清除手机号文本
    private EditText et_code;//验证码
    private EditText et_pwd;//密码
    private ImageView iv_clear_pwd;//清除密码文本
    private TextView tv_get_code;//获取验证码
    private TextView tv_next;//下一步
    private TextView tv_error_remind;//错误提示
    private TextView tv_phone_line;//手机号线框
    private TextView tv_code_line;//验证码线框
    private TextView tv_pwd_line;//密码线框
    private TextView tv_remind;//密码设置提示
    private TextView tv_agreement;//用户协议

    /**
     * Created in initElement with a 60000 ms total and 1000 ms steps, and started only from the
     * code request's onStart.
     */
    private TimeCount timeCount;
    /**
     * Milliseconds left as reported by the last onTick; btnStatus(ON_GET_CODE) divides this by
     * 1000 for the seconds label.
     */
    private long lastTime;//剩余秒数
    /**
     * True from the start of a code request until the countdown finishes or the request fails;
     * while it is true, afterTextChanged leaves the get-code button alone.
     */
    private boolean isTiming;//是否正在计时

    /**
     * Set to the phone text only after a code request succeeds.
     */
    private String phone = "";//获取验证码的手机号

    @Override
    public void onDestroy() {
        // Stops pending ticks so the timer no longer calls btnStatus on this fragment's views once
        // it is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_register, container, false);
        // initElement looks up every control through view, so view must be assigned first.
        initElement();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initElement() {
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        iv_clear_phone = (ImageView) view.findViewById(R.id.iv_clear_phone);
        et_code = (EditText) view.findViewById(R.id.et_code);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        iv_clear_pwd = (ImageView) view.findViewById(R.id.iv_clear_pwd);
        tv_get_code = (TextView) view.findViewById(R.id.tv_get_code);
        tv_next = (TextView) view.findViewById(R.id.tv_next);
        tv_error_remind = (TextView) view.findViewById(R.id.tv_error_remind);
        tv_phone_line = (TextView) view.findViewById(R.id.tv_phone_line);
        tv_pwd_line = (TextView) view.findViewById(R.id.tv_pwd_line);
        tv_code_line = (TextView) view.findViewById(R.id.tv_code_line);
        tv_remind = (TextView) view.findViewById(R.id.tv_remind);
        tv_agreement = (TextView) view.findViewById(R.id.tv_agreement);
        tv_agreement.setText(Html.fromHtml("*我已阅读并同意" + "<font color=" + "'#18b3ff'" + ">" +
                "《用户协议》" + "</font>"));
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(AgreeMentActivity.class, false);
            }
        });

        // 60000 ms in 1000 ms steps gives about one label update per second for one minute.
        timeCount = new TimeCount(60000, 1000);

        initListener();

        // Starts with the get-code button grey and unclickable until a phone number is typed.
        btnStatus(BEFORE_INPUT_PHONE);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        tv_get_code.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        // Next stays unclickable until afterTextChanged sees all three fields non-empty.
        tv_next.setClickable(false);
        //对输入框的监听
        et_phone.addTextChangedListener(this);
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon is shown only while the field has focus and holds text;
                // afterTextChanged keeps it in step while typing.
                if (hasFocus && !TextUtils.isEmpty(et_phone.getText().toString())) {
                    iv_clear_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_phone.setVisibility(View.GONE);
                }
            }
        });
        et_code.addTextChangedListener(this);
        et_pwd.addTextChangedListener(this);
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_remind.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(et_pwd.getText().toString())) {
                        iv_clear_pwd.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_clear_pwd.setVisibility(View.GONE);
                    // INVISIBLE keeps the hint's space in the layout, so the views around it do
                    // not shift as focus moves.
                    tv_remind.setVisibility(View.INVISIBLE);
                }
            }
        });
        iv_clear_phone.setOnClickListener(this);
        iv_clear_pwd.setOnClickListener(this);
    }

    /**
     * 获取验证码按钮的状态控制
     */
    private void btnStatus(int state) {
        // Disabled grey look, used before any phone text exists or after the server rejects the
        // number.
        if (state == BEFORE_INPUT_PHONE) {//输入手机号之前
            tv_get_code.setClickable(false);
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code_unable_click);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_cccccc));
            tv_get_code.setText("获取验证码");
        } else if (state == BEFORE_GET_CODE) {//获取验证码之前
            tv_get_code.setText("获取验证码");
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_white));
            tv_get_code.setClickable(true);
        } else if (state == ON_GET_CODE) {//正在获取验证码
            tv_get_code.setClickable(false);
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code_unable_click);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_cccccc));
            // For example, 42500 ms left gives 42500 / 1000 = 42, shown as 42秒; integer division
            // drops the fraction.
            tv_get_code.setText(lastTime / 1000 + "秒");
        } else if (state == AFTER_GET_CODE) {//获取验证码之后
            tv_get_code.setText("重新获取");
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_white));
            tv_get_code.setClickable(true);
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Only the phone format is checked here; refusals from the server come back through
        // onFail.
        if (!StringUtil.checkPhone(et_phone.getText().toString())) {
            showErrorRemind(true, "手机号不正确", tv_phone_line);
        } else {
            // The cast requires the fragment to be hosted by LoginActivity; any other host throws
            // ClassCastException.
            GetCodeTask getCodeTask = new GetCodeTask(mActivity, (LoginActivity) getActivity(), et_phone.getText().toString(),
                    "YOUR_APP_KEY");
            getCodeTask.setCallback(new RequestCallBack<CodeResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The countdown starts with the request, so its ticks switch the button to the
                    // disabled ON_GET_CODE look while the request is still in flight.
                    timeCount.start();
                    isTiming = true;
                }

                @Override
                public void onSuccess(CodeResult codeResult) {
                    super.onSuccess(codeResult);
                    phone = et_phone.getText().toString();
                    ToastUtils.toast(mActivity, "验证码已发送");
                    showErrorRemind(false, "", null);
                }

                @Override
                public void onFail(Context context, CodeResult codeResult) {
                    super.onFail(context, codeResult);
                    // On failure the countdown is dropped and the button offers a retry at once
                    // instead of waiting out the minute.
                    timeCount.cancel();
                    isTiming = false;
                    btnStatus(AFTER_GET_CODE);
                    // The server's message is shown, and the code field's line is marked.
                    showErrorRemind(true, codeResult.code_user_msg, tv_code_line);
                }
            });
            getCodeTask.executeRequest();
        }
    }

    /**
     * 注册网络任务
     */
    private void registTask() {
        // The phone must be exactly 11 characters and pass StringUtil.checkPhone before the
        // password is looked at.
        if (et_phone.getText().toString().length() != 11 || !StringUtil.checkPhone(et_phone.getText().toString())) {
            tv_phone_line.setBackgroundColor(mActivity.getResources().getColor(R.color.color_ff0000));
            showErrorRemind(true, "请输入正确的手机号！", tv_phone_line);
        } else {
            tv_phone_line.setBackgroundColor(mActivity.getResources().getColor(R.color.color_e0e0e0));
            showErrorRemind(false, "", tv_phone_line);
            // Accepts 8 to 16 characters made only of ASCII letters and digits; for example
            // abc12345 passes, while abc123 (6 long) and abc_12345 (underscore) fail.
            if (!et_pwd.getText().toString().matches("^([A-Za-z]|[0-9]|[A-Za-z0-9])+$")
                    || et_pwd.getText().toString().length() < 8 || et_pwd.getText().toString().length() > 16) {
                showErrorRemind(true, "密码不符合规则，请重新设置！", tv_pwd_line);
            } else {
                tv_pwd_line.setBackgroundColor(mActivity.getResources().getColor(R.color.color_e0e0e0));
                showErrorRemind(false, "", tv_pwd_line);
                // The code is sent as typed; next is only clickable when all three fields have
                // text, so it is non-empty here.
                RegistTask registTask = new RegistTask(mActivity, (LoginActivity)getActivity(), "验证中...",
                        et_phone.getText().toString(), et_code.getText().toString(), et_pwd.getText().toString());
                registTask.setCallback(new RequestCallBack<RegistResult>() {
                    @Override
                    public void onSuccess(RegistResult registResult) {
                        super.onSuccess(registResult);
                        Bundle bundle = new Bundle();
                        // CompleteInfoActivity receives the id from the result under the key "id".
                        bundle.putString("id", registResult.result.id);
                        skip(CompleteInfoActivity.class, bundle, false);
                    }

                    @Override
                    public void onFail(Context context, RegistResult registResult) {
                        super.onFail(context, registResult);
                        // With a null line the server error is shown without marking any field.
                        showErrorRemind(true, registResult.code_user_msg, null);
                    }
                });
                registTask.executeRequest();
            }
        }
    }

    /**
     * 显示错误提示
     */
    private void showErrorRemind(boolean visible, String content, TextView remindLine) {
        // One message view serves every field, so each call replaces whatever error was shown
        // before.
        tv_error_remind.setText(content);
        tv_error_remind.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // With null only the message changes, and all field lines keep their colors.
        if(remindLine != null){
            remindLine.setBackgroundColor(visible ? mActivity.getResources().getColor(R.color.color_ff0000)
                    : mActivity.getResources().getColor(R.color.color_e0e0e0));
        }
    }

    /**
     * 注册检查手机的网络任务
     */
    private void verifyPhone(String phone){
        // Called from afterTextChanged whenever an 11-character phone passes checkPhone.
        VerifyPhoneTask verifyPhoneTask = new VerifyPhoneTask(mActivity,(LoginActivity)getActivity(), phone);
        verifyPhoneTask.setCallback(new RequestCallBack<VerifyPhoneResult>() {
            @Override
            public void onSuccess(VerifyPhoneResult verifyPhoneResult) {
                super.onSuccess(verifyPhoneResult);
                showErrorRemind(false, "", tv_phone_line);
            }

            @Override
            public void onFail(Context context, VerifyPhoneResult verifyPhoneResult) {
                super.onFail(context, verifyPhoneResult);
                // A rejected number disables get-code again until the next text change, when
                // afterTextChanged re-evaluates the button.
                btnStatus(BEFORE_INPUT_PHONE);
                showErrorRemind(true, verifyPhoneResult.code_user_msg, tv_phone_line);
            }
        });
        verifyPhoneTask.executeRequest();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit hides the message and resets all three lines to grey; the checks below may mark
        // an error again.
        if (tv_error_remind.getVisibility() == View.VISIBLE) {
            tv_error_remind.setVisibility(View.INVISIBLE);
        }
        tv_phone_line.setBackgroundColor(mActivity.getResources().getColor(R.color.color_e0e0e0));
        tv_code_line.setBackgroundColor(mActivity.getResources().getColor(R.color.color_e0e0e0));
        tv_pwd_line.setBackgroundColor(mActivity.getResources().getColor(R.color.color_e0e0e0));
        // Next is enabled only when phone, password and code are all non-empty; their content is
        // checked later in registTask.
        if (!TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(et_pwd.getText().toString())
                && !TextUtils.isEmpty(et_code.getText().toString())) {
            tv_next.setClickable(true);
            tv_next.setBackgroundResource(R.mipmap.upgrade_button);
        } else {
            tv_next.setClickable(false);
            tv_next.setBackgroundResource(R.mipmap.all_buttom_nor);
        }

        // Only the focused field's clear icon is updated, by passing that field and its icon to
        // Config.showClearBtn.
        if (et_phone.hasFocus()) {
            Config.showClearBtn(et_phone, iv_clear_phone);
        } else if (et_pwd.hasFocus()) {
            Config.showClearBtn(et_pwd, iv_clear_pwd);
        }

        // While counting down, the button label belongs to TimeCount, so text changes must not
        // reset it.
        if(!isTiming) {
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                btnStatus(BEFORE_INPUT_PHONE);
            } else {
                btnStatus(BEFORE_GET_CODE);
            }
            // Because the watcher is shared, comparing the edited text with the phone text is how
            // a phone edit is recognised; code and password edits skip the phone check.
            if(s.toString().equals(et_phone.getText().toString())) {
                // A server check runs only at exactly 11 characters; shorter or longer input just
                // clears the phone error.
                if (et_phone.getText().toString().length() == 11){
                    if (StringUtil.checkPhone(et_phone.getText().toString())) {
                        showErrorRemind(false, "", tv_phone_line);
                        verifyPhone(et_phone.getText().toString());
                    } else {
                        showErrorRemind(true, "请输入正确的手机号！", tv_phone_line);
                    }
                }else {
                    showErrorRemind(false, "", tv_phone_line);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_phone:
                // Setting empty text fires afterTextChanged, which disables next and, when no
                // countdown runs, the get-code button.
                et_phone.setText("");
                break;
            case R.id.iv_clear_pwd:
                et_pwd.setText("");
                break;
            case R.id.tv_get_code://获取验证码
                getCode();
                break;
            case R.id.tv_next:
                // Clears a stale code-field error before the new validation pass marks fields
                // again.
                showErrorRemind(false, "", tv_code_line);
                registTask();
                break;
            default:
                break;
        }
    }

    /**
     * CountDownTimer类的对象实现“获取验证码”按钮的60秒读秒
     *
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 总时长,计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // After 60 s the button becomes a retry, or stays disabled if the phone field was
            // emptied in the meantime.
            isTiming = false;
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                btnStatus(BEFORE_INPUT_PHONE);
            } else {
                btnStatus(AFTER_GET_CODE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Stored before btnStatus because ON_GET_CODE reads lastTime to build its label.
            lastTime = millisUntilFinished;
            btnStatus(ON_GET_CODE);
        }
    }
}
