/*
 * Asks the signed-in user to re-enter the password before the phone number can be changed. The
 * Next button becomes clickable only while the field holds text, and VerifyPwdTask checks the
 * password against the user id from GlobalValue. On success, ModifyPhoneActivity opens for a
 * result, which is passed back to this screen's caller under FROM_VERIFY_PWD before this screen
 * finishes.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.VerifyPwdTask;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class VerifyPwdActivity extends BaseActivity implements TextWatcher{
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;

    @ViewInject(R.id.tv_next)
    private TextView tv_next;

    @ViewInject(R.id.iv_clear_pwd)
    private ImageView iv_clear_pwd;

    @ViewInject(R.id.tv_error)
    private TextView tv_error;

    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pwd);

        ViewUtils.inject(this);

        initElement();
    }

    private void initElement() {

        user=GlobalValue.ins(mActivity).getUser();

        // Next starts disabled, and afterTextChanged enables it once text is typed.
        tv_next.setClickable(false);

        et_pwd.addTextChangedListener(this);

        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and not empty.
                if(hasFocus&& !TextUtils.isEmpty(et_pwd.getText().toString())){
                    iv_clear_pwd.setVisibility(View.VISIBLE);
                }else {
                    iv_clear_pwd.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick({R.id.iv_clear_pwd,R.id.tv_next})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_clear_pwd:
                et_pwd.setText("");
                break;
            case R.id.tv_next:
                verifyPwd();
                break;
        }
    }

    private void verifyPwd() {
        VerifyPwdTask task=new VerifyPwdTask(this,this,"验证中...",user.getUserId(),et_pwd.getText().toString());
        task.setCallback(new RequestCallBack<XhResult>() {
            @Override
            public void onFail(Context context, XhResult result) {
                super.onFail(context, result);
                // Every failure reported by the task shows the same "密码错误" message.
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText("密码错误");
            }

            @Override
            public void onSuccess(XhResult result) {
                super.onSuccess(result);

                // A stale error from an earlier attempt is hidden before moving on.
                if(tv_error.getVisibility()==View.VISIBLE){
                    tv_error.setVisibility(View.INVISIBLE);
                }

                skipForResult(ModifyPhoneActivity.class,Config.request.TO_MODIFY_PHONE);
            }
        });

        task.executeRequest();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit hides the previous error; INVISIBLE keeps its layout space.
        if(tv_error.getVisibility()==View.VISIBLE){
            tv_error.setVisibility(View.INVISIBLE);
        }

        // Clickability and background change together, so the look of Next always matches whether
        // it can be tapped.
        if(TextUtils.isEmpty(et_pwd.getText().toString())){
            tv_next.setClickable(false);
            tv_next.setBackgroundResource(R.mipmap.all_buttom_nor);
        }else{
            tv_next.setClickable(true);
            tv_next.setBackgroundResource(R.mipmap.upgrade_button);

        }

        // The clear icon is updated only while focused; focus changes are handled by the listener
        // set in initElement.
        if(et_pwd.hasFocus()){
            Config.showClearBtn(et_pwd,iv_clear_pwd);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== Config.request.TO_MODIFY_PHONE){
            if(resultCode== Config.result.FROM_MODIFY_PHONE){
                // With no data, the screen finishes without setting a result, so the caller gets
                // only the default result.
                if(data!=null){
                    setResult(Config.result.FROM_VERIFY_PWD,data);
                }
                finish();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus){
            showIsPlaying(iv_playing);
        }
    }
}
