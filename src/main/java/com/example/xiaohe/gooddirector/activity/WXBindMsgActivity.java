/*
 * Finishes registering a third-party account, identified by openId, by binding a phone number. It
 * shows the passed-in name and avatar, requests an SMS code for the typed number, and then submits
 * openId, phone, code, name and a Base64 avatar. A 60-second TimeCount drives the get-code button
 * through four states via btnStatus. While isTiming is true, the shared text watcher leaves that
 * button alone so it cannot overwrite the countdown. On success, the login result goes to
 * UserServiceImpl, an EventBus message is posted, and gotoNext picks the main screen or the
 * welcome guide based on the stored guide version.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.EventBusMsg;
import com.example.xiaohe.gooddirector.constant.PubConst;
import com.example.xiaohe.gooddirector.httpTask.GetCodeTask;
import com.example.xiaohe.gooddirector.httpTask.ThirdRegistTask;
import com.example.xiaohe.gooddirector.model.CodeResult;
import com.example.xiaohe.gooddirector.model.LoginResult;
import com.example.xiaohe.gooddirector.requestParams.ThirdRegistParams;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.StringUtil;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.XhBitmapUtil;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.widget.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;

public class WXBindMsgActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.tv_complete)
    private TextView tv_complete;
    @ViewInject(R.id.iv_clear_phone)
    private ImageView iv_clear_phone;
    @ViewInject(R.id.tv_error)
    private TextView tv_error;
    @ViewInject(R.id.iv_head)
    private RoundCornerImageView iv_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;

    private String openId;
    private String name;
    private String headPath;
    private Bitmap headBitmap;
    /**
     * Set only when a code request succeeds, so registration submits the number the code was sent
     * to, not later edits to the field; it stays empty until then.
     */
    private String phone = "";

    private IUserService userService;
    private TimeCount timeCount;
    /**
     * Milliseconds remaining at the last onTick, read by btnStatus when drawing the countdown
     * text.
     */
    private long lastTime;
    private int showWelcomeguideVersion;
    private String userTypeId;
    private String app_version;
    /**
     * True from the start of a code request until the countdown finishes or the request fails.
     */
    private boolean isTiming;

    /**
     * Button states: 1 means no phone typed (disabled), 2 means phone typed (enabled), 3 means
     * counting down (disabled, shows seconds), and 4 means retry allowed after the countdown or a
     * failure.
     */
    public static final int BEFORE_INPUT_PHONE = 1;
    public static final int BEFORE_GET_CODE = 2;
    public static final int ON_GET_CODE = 3;
    public static final int AFTER_GET_CODE = 4;

    /**
     * 设置获取验证码按钮状态
     *
     * @param status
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
            tv_get_code.setClickable(false);
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code_unable_click);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_cccccc));
            // Integer division drops the fraction, so for example lastTime 45300 shows "45秒".
            tv_get_code.setText(lastTime / 1000 + "秒");
        } else if (status == AFTER_GET_CODE) {
            tv_get_code.setText("重新获取");
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_get_code);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_white));
            tv_get_code.setClickable(true);
        }
    }

    /**
     * 完成注册
     */
    private void completeRegist() {
        Bitmap bitmap;
        // When Glide has not yet delivered the avatar, the bundled default portrait is used
        // instead, so an image is always encoded and sent.
        if (headBitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.head_portrait);
        } else {
            bitmap = headBitmap;
        }
        // headPath is overwritten here, changing from the avatar URL read in initElement to the
        // Base64 payload; initDatas has already used the URL by this point.
        headPath = XhBitmapUtil.bitmapToBase64(bitmap);

        // The code is read from the field at submit time, while the phone number is the value
        // stored when the code was sent.
        ThirdRegistParams thirdRegistParams = new ThirdRegistParams(openId, phone, et_code.getText().toString(), name, headPath, app_version,
                userTypeId, "YOUR_REGIST_UNIQUE_KEY", PubConst.APP_TYPE);

        ThirdRegistTask task = new ThirdRegistTask(this, this, "注册中", thirdRegistParams);
        task.setCallback(new RequestCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                super.onSuccess(result);
                tv_error.setVisibility(View.INVISIBLE);

                // The login payload goes to userService first; then message "1" is posted to
                // EventBus subscribers before this screen navigates away.
                userService.dealWith(result.result);

                // 发送eventbus
                EventBus.getDefault().post(new EventBusMsg("1"));
                gotoNext();
            }

            @Override
            public void onFail(Context context, LoginResult result) {
                super.onFail(context, result);
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText(result.code_user_msg);
            }
        });
        task.executeRequest();
    }

    /**
     * 获取验证码
     */
    private void getCode() {

        // An invalid number shows an error and returns before any request is made or the countdown
        // starts.
        if (!StringUtil.checkPhone(et_phone.getText().toString())) {
            tv_error.setVisibility(View.VISIBLE);
            tv_error.setText("手机号不正确");
            return;
        }

        GetCodeTask getCodeTask = new GetCodeTask(this, this,
                et_phone.getText().toString(), "YOUR_GET_CODE_UNIQUE_KEY");
        getCodeTask.setCallback(new RequestCallBack<CodeResult>() {
            @Override
            public void onStart() {
                super.onStart();
                // The countdown starts when the request starts rather than when it succeeds, so
                // the button enters the disabled countdown state without waiting for the server.
                timeCount.start();
                isTiming = true;
            }

            @Override
            public void onSuccess(CodeResult result) {
                super.onSuccess(result);
                phone = et_phone.getText().toString();
                ToastUtils.toast(mActivity, "验证码已发送");
                if (tv_error.getVisibility() == View.VISIBLE) {
                    tv_error.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFail(Context context, CodeResult result) {
                super.onFail(context, result);
                // On failure, the timer is stopped and the button goes straight to the retry
                // state, so the user does not wait out the full minute.
                timeCount.cancel();
                isTiming = false;
                btnStatus(AFTER_GET_CODE);
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText(result.code_user_msg);
            }
        });
        getCodeTask.executeRequest();
    }

    /**
     * 去到下一个界面
     */
    private void gotoNext() {
        // A stored version of 2 means the guide has already been handled, so the user goes to the
        // main screen; otherwise 2 is saved so the welcome guide opens only this once.
        if (showWelcomeguideVersion == 2) {
            Config.gotoMain(mActivity, "");
        } else {
            // 不是最新版本显示新版引导页
            preferenceService.saveIntMessage("xh_good_director",
                    "show_welcomeguide_version", 2);
            skip(WelcomePageActivity.class, true);
        }
    }

    private void initDatas() {
        // thumbnail(0.2f) can make the target receive a reduced image before the full one, and
        // each delivery replaces both the view and headBitmap.
        Glide.with(this).load(headPath).asBitmap().thumbnail(0.2f).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                iv_head.setImageBitmap(resource);
                headBitmap = resource;
            }
        });

        tv_name.setText(name);
    }

    private void initElement() {
        // The default of 0 applies when nothing is stored, so a first run takes the welcome-guide
        // path in gotoNext.
        showWelcomeguideVersion = preferenceService.getIntMessage("xh_good_director",
                "show_welcomeguide_version", 0);
        userService = new UserServiceImpl(this);

        userTypeId = preferenceService.getStringMessage("xh_good_director", "user_type_id", "");
        app_version = preferenceService.getStringMessage("xh_good_director", "app_version", "");

        // The "data" bundle supplies openId, name and headPath; headPath must be set before
        // initDatas starts the image load.
        Bundle data = getIntent().getBundleExtra("data");
        openId = data.getString("openId");
        name = data.getString("name");
        headPath = data.getString("headPath");
        initDatas();

        // The complete button stays disabled until afterTextChanged sees text in both fields.
        tv_complete.setClickable(false);
        et_phone.addTextChangedListener(this);
        // The clear icon shows only while the phone field has focus and holds text.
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
        et_code.addTextChangedListener(this);

        // One minute in total, ticking once per second; each tick stores the remaining time and
        // redraws the button.
        timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象

        btnStatus(BEFORE_INPUT_PHONE);
    }

    @OnClick({R.id.tv_complete, R.id.iv_clear_phone, R.id.tv_get_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_complete:
                // The old error is hidden first, so only a fresh failure from this submission is
                // shown.
                tv_error.setVisibility(View.INVISIBLE);
                completeRegist();
                break;
            case R.id.iv_clear_phone:
                // Clearing the field fires afterTextChanged, which disables the complete button
                // and, unless a countdown is running, resets the get-code button to state 1.
                et_phone.setText("");
                break;
            case R.id.tv_get_code:
                getCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxbind_msg);
        ViewUtils.inject(this);
        initElement();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit to either field hides the previous error message.
        if (tv_error.getVisibility() == View.VISIBLE) {
            tv_error.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(et_phone.getText().toString())
                || TextUtils.isEmpty(et_code.getText().toString())) {
            tv_complete.setClickable(false);
            tv_complete.setBackgroundResource(R.mipmap.all_buttom_nor);
        } else {
            tv_complete.setClickable(true);
            tv_complete.setBackgroundResource(R.mipmap.upgrade_button);
        }
        // The same watcher serves the code field too, so the clear icon is updated only while the
        // phone field has focus.
        if (et_phone.hasFocus()) {
            Config.showClearBtn(et_phone, iv_clear_phone);
        }

        // During a countdown the button is left alone so the seconds keep showing; otherwise it
        // reflects whether a phone number has been typed.
        if (!isTiming) {
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                btnStatus(BEFORE_INPUT_PHONE);
            } else {
                btnStatus(BEFORE_GET_CODE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further onTick or onFinish calls from touching this activity's views
        // after it is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

    /**
     * An inner non-static class, so its callbacks can update isTiming and lastTime and redraw the
     * get-code button.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            isTiming = false;
            // When the countdown ends, an empty phone field returns the button to state 1;
            // otherwise it offers "重新获取".
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                btnStatus(BEFORE_INPUT_PHONE);
            } else {
                btnStatus(AFTER_GET_CODE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            lastTime = millisUntilFinished;
            btnStatus(ON_GET_CODE);
        }
    }
}
