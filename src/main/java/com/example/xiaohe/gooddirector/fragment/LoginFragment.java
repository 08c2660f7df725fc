/*
 * Runs a login screen with phone/password login and WeChat login through ShareSDK. Typing in
 * either field hides the error text and enables the login button only when both fields are
 * non-empty; focus and text events show or hide each field's clear icon. Password login runs a
 * LoginTask. WeChat login first authorizes the Platform, or reuses a valid stored authorization,
 * then posts MSG_LOGIN through UIHandler so that handleMessage calls thirdLogin with the
 * platform's stored user name and id. Each successful login hands the result to
 * IUserService.dealWith and then calls gotoNext. Some server msg codes on failure redirect to
 * CompleteInfoActivity or WXBindMsgActivity.
 */
package com.example.xiaohe.gooddirector.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.activity.CompleteInfoActivity;
import com.example.xiaohe.gooddirector.activity.LoginActivity;
import com.example.xiaohe.gooddirector.activity.ResetPwdActivity;
import com.example.xiaohe.gooddirector.activity.WXBindMsgActivity;
import com.example.xiaohe.gooddirector.activity.WelcomePageActivity;
import com.example.xiaohe.gooddirector.httpTask.LoginTask;
import com.example.xiaohe.gooddirector.httpTask.ThirdLoginTask;
import com.example.xiaohe.gooddirector.model.LoginResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.StringUtil;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.example.xiaohe.gooddirector.widget.CustomProgressDialog;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class LoginFragment extends BaseFragment implements Handler.Callback, TextWatcher, View.OnClickListener, PlatformActionListener{
    private View view;
    /**
     * Shown when WeChat authorization starts; onCancel, onError and the user-info case of
     * onComplete cancel it.
     */
    protected CustomProgressDialog pd;

    /**
     * Snapshot of the "show_welcomeguide_version" preference (default 0), read once in
     * initElement; gotoNext compares this copy to 2 rather than rereading the preference.
     */
    private int showWelcomeguideVersion;
    private EditText et_phone, et_pwd;
    private ImageView iv_clear_phone, iv_clear_pwd, iv_we_chat;
    private TextView tv_error_remind, tv_forget_pwd, tv_login;

    private IUserService userService;

    /**
     * Message codes routed through UIHandler to handleMessage; only MSG_LOGIN carries a payload,
     * the Platform in msg.obj.
     */
    private static final int MSG_USERID_FOUND = 1;

    private static final int MSG_LOGIN = 2;

    private static final int MSG_AUTH_CANCEL = 3;

    private static final int MSG_AUTH_ERROR= 4;

    private static final int MSG_AUTH_COMPLETE = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        initElement();
        return view;
    }

    private void initElement(){
        userService = new UserServiceImpl(mActivity);
        showWelcomeguideVersion = preferenceService.getIntMessage("xh_good_director", "show_welcomeguide_version", 0);
        pd = new CustomProgressDialog(mActivity, "请稍等...");
        // Makes the progress dialog's window half transparent, and outside touches do not dismiss
        // it.
        Window window =pd.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha=0.5f;
        window.setAttributes(lp);
        pd.setCanceledOnTouchOutside(false);
        et_phone = (EditText)view.findViewById(R.id.et_phone);
        iv_clear_phone = (ImageView)view.findViewById(R.id.iv_clear_phone);
        et_pwd = (EditText)view.findViewById(R.id.et_pwd);
        iv_clear_pwd = (ImageView)view.findViewById(R.id.iv_clear_pwd);
        tv_forget_pwd = (TextView)view.findViewById(R.id.tv_forget_pwd);
        tv_login = (TextView)view.findViewById(R.id.tv_login);
        tv_error_remind = (TextView)view.findViewById(R.id.tv_error_remind);
        iv_we_chat = (ImageView)view.findViewById(R.id.iv_we_chat);
        initListener();
    }

    private void initListener(){
        tv_forget_pwd.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        // The button starts inert; afterTextChanged switches it on once both fields hold text.
        tv_login.setClickable(false);
        et_phone.addTextChangedListener(this);
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon is visible only while the field has focus and is non-empty, so
                // leaving a field always hides it.
                if(hasFocus && (!TextUtils.isEmpty(et_phone.getText().toString())))
                    iv_clear_phone.setVisibility(View.VISIBLE);
                else iv_clear_phone.setVisibility(View.GONE);
            }
        });
        et_pwd.addTextChangedListener(this);
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && (!TextUtils.isEmpty(et_pwd.getText().toString()))) iv_clear_pwd.setVisibility(View.VISIBLE);
                else iv_clear_pwd.setVisibility(View.GONE);
            }
        });
        iv_clear_phone.setOnClickListener(this);
        iv_clear_pwd.setOnClickListener(this);
        iv_we_chat.setOnClickListener(this);
    }

    private void login(String phone, String pwd){
        // Validation reads the current phone field through StringUtil.checkPhone; on failure the
        // error text is shown and no request is sent.
        if(!StringUtil.checkPhone(et_phone.getText().toString())){//手机号不正确
            tv_error_remind.setVisibility(View.VISIBLE);
            tv_error_remind.setText("手机号不正确");
            return;
        }
        // The host activity is cast to LoginActivity, so this fragment must be attached to a
        // LoginActivity or a ClassCastException is thrown here.
        final LoginTask task = new LoginTask(mActivity, (LoginActivity)getActivity(), "登录中...", phone, pwd);
        task.setCallback(new RequestCallBack<LoginResult>() {
            @Override
            public void onFail(Context context, LoginResult result) {
                super.onFail(context, result);
                // Only when status is false and msg is "API_LOGIN_501" does the flow continue, to
                // CompleteInfoActivity with result.result.id under "id". Any other failure shows
                // the server's code_user_msg in the error line.
                if(!result.status && "API_LOGIN_501".equals(result.msg)){
                    tv_error_remind.setVisibility(View.INVISIBLE);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", result.result.id);
                    skip(CompleteInfoActivity.class, bundle, false);
                } else {
                    tv_error_remind.setVisibility(View.VISIBLE);
                    tv_error_remind.setText(result.code_user_msg);
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                super.onSuccess(loginResult);
                tv_error_remind.setVisibility(View.INVISIBLE);
                // The login result is handed to the user service before navigating away.
                userService.dealWith(loginResult.result);
                gotoNext();
            }
        });
        task.executeRequest();
    }

    private void gotoNext(){
        // 2 marks the guide as already shown. Example: the preference holds the default 0 on a
        // first login, so 2 is saved and WelcomePageActivity opens; on a later launch the snapshot
        // reads 2 and Config.gotoMain runs instead.
        if(showWelcomeguideVersion == 2) {//已展示过引导页
            Config.gotoMain(mActivity, "");
        } else {
            preferenceService.saveIntMessage("xh_good_director", "show_welcomeguide_version",
                    2);
            skip(WelcomePageActivity.class, true);
        }
    }

    private void authorize(Platform plat) {
        pd.show();
        // Shortcut: a valid platform with a non-empty stored user id goes straight to thirdLogin
        // via the message, without setting the listener or calling showUser.
        if (plat.isValid() && !TextUtils.isEmpty(plat.getDb().getUserId())) {
            //已经授权，直接登录
            sendSuccessMsg(plat);
            return;
        }
        // The listener must be registered before showUser so that onComplete, onCancel or onError
        // reach this fragment.
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(true);
        // 获取用户资料
        plat.showUser(null);

    }

    private void thirdLogin(final Platform platform){
        // The platform's stored user name and user id are the credentials sent for third-party
        // login.
        ThirdLoginTask task = new ThirdLoginTask(mActivity, (LoginActivity)getActivity(), "登录中...",
                platform.getDb().getUserName(), platform.getDb().getUserId());
        task.setCallback(new RequestCallBack<LoginResult>() {
            @Override
            public void onFail(Context context, LoginResult result) {
                super.onFail(context, result);
                // For "API_MEMBER_617" the user is sent to WXBindMsgActivity with the openId, name
                // and headPath read from the platform store. These are read before removeAccount
                // below discards the stored authorization.
                if("API_MEMBER_617".equals(result.msg)){
                    Bundle bundle = new Bundle();
                    bundle.putString("openId", platform.getDb().getUserId());
                    bundle.putString("name", platform.getDb().getUserName());
                    bundle.putString("headPath", platform.getDb().getUserIcon());
                    skip(WXBindMsgActivity.class, bundle, false);

                }
                // Both failure and success clear the account and authorization cookies, so the
                // next WeChat tap goes through authorization again instead of the shortcut in
                // authorize.
                platform.removeAccount();//移除授权用户信息，避免影响下次授权登录时拉起授权
                ShareSDK.removeCookieOnAuthorize(true);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                super.onSuccess(loginResult);
                //微信授权登录成功
                platform.removeAccount();//授权成功后移除授权用户信息，避免影响下次授权登录时拉起授权
                ShareSDK.removeCookieOnAuthorize(true);
                userService.dealWith(loginResult.result);

                gotoNext();
            }
        });
        task.executeRequest();


    }

    /**
     * Wraps the platform in an MSG_LOGIN message so thirdLogin runs from the UIHandler dispatch
     * rather than inside the ShareSDK callback.
     */
    private void sendSuccessMsg(Platform platform){
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    // 处理操作结果
    @Override
    public boolean handleMessage(Message msg) {
        // Codes 1 and 2 both start thirdLogin with the Platform in msg.obj; codes 3 and 4 only
        // show a toast.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                thirdLogin((Platform)msg.obj);
            }
            break;
            case MSG_LOGIN: {
                thirdLogin((Platform)msg.obj);

            }
            break;
            case MSG_AUTH_CANCEL: {
                ToastUtils.toast(mActivity, "取消登录");
            }
            break;
            case MSG_AUTH_ERROR: {
                ToastUtils.toast(mActivity, "系统未知错误,请重试");
            }
            break;
            case MSG_AUTH_COMPLETE: {

            }
            break;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears a visible error, so a stale message disappears as soon as the user
        // corrects input.
        if(tv_error_remind.getVisibility() == View.VISIBLE) tv_error_remind.setVisibility(View.INVISIBLE);
        if(!TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(et_pwd.getText().toString())){
            tv_login.setClickable(true);
            tv_login.setBackgroundResource(R.mipmap.upgrade_button);
        } else {
            tv_login.setClickable(false);
            tv_login.setBackgroundResource(R.mipmap.all_buttom_nor);
        }
        // Only the focused field's clear icon is updated; Config.showClearBtn is given that field
        // and its icon.
        if(et_phone.hasFocus()) Config.showClearBtn(et_phone, iv_clear_phone);
        else if(et_pwd.hasFocus()) Config.showClearBtn(et_pwd, iv_clear_pwd);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // The cancel toast appears only for the user-info action, but the progress dialog is
        // cancelled for every action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
        pd.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_login:
                login(et_phone.getText().toString(), et_pwd.getText().toString());
                break;
            case R.id.iv_clear_phone:
                et_phone.setText("");
                break;
            case R.id.iv_clear_pwd:
                et_pwd.setText("");
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(getActivity(), ResetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_we_chat:
                // The WeChat platform instance comes from ShareSDK by name and drives the
                // authorization flow in authorize.
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(plat);
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the user-info action continues the login; other actions neither send the message
        // nor cancel the dialog.
        if (action == Platform.ACTION_USER_INFOR) {
            sendSuccessMsg(platform);
            pd.cancel();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The error toast is limited to the user-info action, while the dialog is always cancelled
        // and the stack trace printed.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        pd.cancel();
        throwable.printStackTrace();
    }

    /**
     * This and onTextChanged are required by TextWatcher; all reaction to edits happens in
     * afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
