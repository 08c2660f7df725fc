/*
 * Lets the user redeem a membership card by entering its number and password. One TextWatcher
 * covers both fields: any edit hides the last error, and the pay button is enabled only while both
 * fields have text. Submitting sends the user id, number and password. On success the returned
 * card fields are copied into the stored user, saved, announced with "is_vip" and pushed into
 * Config's global data. The activity then returns result code FROM_EXCHANGE to its caller and
 * closes. On failure an error text chosen from the response code is shown under the form.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.ExchangeVipTask;
import com.example.xiaohe.gooddirector.model.ExchangeVipResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.DialogStyles;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Desction:兑换vip用户界面
 */
public class ExchangeVipActivity extends BaseActivity implements TextWatcher {

    /**
     * The result code given to setResult after a successful redemption so the launching activity
     * can tell that it succeeded; its value 2 is a custom code, not RESULT_OK (-1).
     */
    private static final int FROM_EXCHANGE = 2;

    @ViewInject(R.id.et_number)
    private EditText et_number;//卡号

    @ViewInject(R.id.et_password)
    private EditText et_password;//密码

    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;

    @ViewInject(R.id.tv_remind)
    private TextView tv_remind;//错误

    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;//播放状态


    private IUserService userService;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_vip);
        ViewUtils.inject(this);
        initElement();
    }


    private void initElement() {
        userService = new UserServiceImpl(mActivity);
        user = userService.findAllUser();
        // Starts disabled because both fields start empty; only afterTextChanged enables it later.
        tv_pay.setEnabled(false);
        // Both fields share one watcher, so every edit re-checks both texts, whichever field
        // changed.
        et_number.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }


    @OnClick({R.id.tv_pay, R.id.iv_ques})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay:
                exchangeVip();
                break;
            case R.id.iv_ques:
                // The question icon opens the help dialog provided by DialogStyles.
                DialogStyles.getExchangeVipQues(this);
                break;
        }

    }


    private void exchangeVip() {
        // The number is checked before the password, so only the first empty field is reported,
        // even though the button is normally disabled in this state.
        if (TextUtils.isEmpty(et_number.getText().toString())) {
            ToastUtils.toast(mActivity, "卡号不能为空");
        } else if (TextUtils.isEmpty(et_password.getText().toString())) {
            ToastUtils.toast(mActivity, "密码不能为空");
        } else {
            // Both values are sent exactly as typed, with no trimming, so surrounding spaces reach
            // the server.
            ExchangeVipTask task = new ExchangeVipTask(mActivity, mActivity, "兑换中...", user.getUserId(), et_number.getText().toString(), et_password.getText().toString());
            task.setCallback(new RequestCallBack<ExchangeVipResult>() {
                @Override
                public void onSuccess(ExchangeVipResult entity) {
                    super.onSuccess(entity);
                    user.setCard_id(entity.result.id);
                    user.setCard_number(entity.result.card_number);
                    user.setCard_password(entity.result.card_password);
                    user.setStatus(entity.result.status);
                    user.setCardphone(entity.result.phone);
                    user.setStart_time(entity.result.start_time);
                    user.setEnd_time(entity.result.end_time);
                    userService.updateUser(user);
                    sendAction("is_vip");
                    ToastUtils.toast(mActivity, "兑换成功");
                    Config.initGlobalData(mActivity, user);
                    // setResult must come before finish so the code is delivered to the caller.
                    setResult(FROM_EXCHANGE);
                    finish();
                }

                @Override
                public void onFail(Context context, ExchangeVipResult entity) {
                    super.onFail(context, entity);
                    // Two known codes map to fixed messages, and any other code shows the server's
                    // code_user_msg. Calling equals on the literal keeps a null code from
                    // throwing.
                    if ("API_ENCHOU_004".equals(entity.code)) {
                        tv_remind.setText("卡号或密码错误");
                        tv_remind.setVisibility(View.VISIBLE);
                    } else if ("API_ENCHOU_006".equals(entity.code)) {
                        tv_remind.setText("哎呦，兑换码已经失效了~！");
                        tv_remind.setVisibility(View.VISIBLE);
                    } else {
                        tv_remind.setText(entity.code_user_msg);
                        tv_remind.setVisibility(View.VISIBLE);
                    }

                }


            });
            task.executeRequest();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit hides the previous error. INVISIBLE keeps its layout space, so the form does
        // not shift.
        if (tv_remind.getVisibility() == View.VISIBLE) {
            tv_remind.setVisibility(View.INVISIBLE);
        }
        // For example, number "A1" with an empty password gives a disabled button with the grey
        // background; once both fields have text it turns active.
        if (TextUtils.isEmpty(et_number.getText().toString()) || TextUtils.isEmpty(et_password.getText().toString())) {
            tv_pay.setEnabled(false);
            tv_pay.setBackgroundResource(R.mipmap.all_buttom_nor);
        } else {
            tv_pay.setBackgroundResource(R.mipmap.upgrade_button);
            tv_pay.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with StatService.onResume below for Baidu page statistics.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
