/*
 * Lets the user set or change the account email and returns the new address to the calling screen.
 * The caller passes the current email in a "data" Bundle, which pre-fills the field. A text
 * watcher keeps the confirm button enabled only while the field has text. Confirming validates the
 * address and skips unchanged input before running ModifyInfoTask with type 4. On success it
 * updates and stores the cached user, broadcasts "refresh_user_info", and returns the address with
 * result code FROM_BIND_EMAIL before finishing.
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
import com.example.xiaohe.gooddirector.httpTask.ModifyInfoTask;
import com.example.xiaohe.gooddirector.model.ModifyInfoResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.StringUtil;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置邮箱
 */
public class BindEmailActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.tv_ensure)
    private TextView tv_ensure;
    @ViewInject(R.id.et_email)
    private EditText et_email;
    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;
    private IUserService userService;
    private User user;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        // View injection fills the @ViewInject fields and binds @OnClick, so it must follow
        // setContentView and precede initElement, which uses those views.
        ViewUtils.inject(this);
        initElement();
    }

    private void initElement() {
        // The cached user supplies the id sent with the change request and is the object updated
        // on success.
        user = GlobalValue.ins(mActivity).getUser();
        userService = new UserServiceImpl(this);
        //初始化邮箱
        Bundle bundle = getIntent().getBundleExtra("data");
        // The caller must send a Bundle under "data", e.g. via skipForResult(c, bundle, code);
        // "email" inside it may be empty for a first binding.
        email = bundle.getString("email");
        if (!TextUtils.isEmpty(email)) {
            et_email.setText(email);
            // Puts the cursor after the pre-filled text.
            et_email.setSelection(email.length());
            tv_ensure.setClickable(true);
            tv_ensure.setBackgroundResource(R.drawable.selector_btn_isclicked);
        } else {
            tv_ensure.setClickable(false);
        }
        // The watcher is attached after setText, so pre-filling does not fire afterTextChanged;
        // that is why the button state is set by hand above.
        et_email.addTextChangedListener(this);
    }

    /**
     * 绑定邮箱提交数据
     *
     * @param content
     * @param type
     */
    private void modifyInfo(final String content, final int type) {
        if (!StringUtil.checkEmaile(content)) {
            ToastUtils.toast(mActivity, "邮箱格式有误，请重新填写");
        } else if (!TextUtils.isEmpty(email) && email.equals(et_email.getText().toString())) {
            ToastUtils.toast(mActivity, "未做任何修改");
        } else {
            ModifyInfoTask task = new ModifyInfoTask(this, this, "操作中...", user.getUserId(), content, type);
            task.setCallback(new RequestCallBack<ModifyInfoResult>() {
                @Override
                public void onFail(Context context, ModifyInfoResult baseResult) {
                    super.onFail(context, baseResult);
                }

                @Override
                public void onSuccess(ModifyInfoResult result) {
                    super.onSuccess(result);
                    // Only type 4 updates the user and returns a result; the success toast below
                    // runs for every type.
                    switch (type) {
                        case 4: // 修改邮箱
                            user.setEmail(content);
                            userService.updateUser(user);
                            sendAction("refresh_user_info");
                            Intent intent = new Intent();
                            intent.putExtra("email", et_email.getText().toString());
                            // The calling screen reads the new address from the "email" extra when
                            // onActivityResult gets FROM_BIND_EMAIL.
                            setResult(Config.result.FROM_BIND_EMAIL, intent);
                            finish();
                            break;
                    }
                    ToastUtils.toast(BindEmailActivity.this, "修改成功");
                }
            });
            task.executeRequest();
        }
    }

    @OnClick(value = {R.id.tv_ensure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ensure:
                modifyInfo(et_email.getText().toString(), 4);
                break;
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
        // An empty field disables the button and swaps its background, so an empty address cannot
        // be submitted by tapping.
        if (!TextUtils.isEmpty(et_email.getText().toString())) {
            tv_ensure.setClickable(true);
            tv_ensure.setBackgroundResource(R.mipmap.upgrade_button);

        } else {
            tv_ensure.setClickable(false);
            tv_ensure.setBackgroundResource(R.mipmap.all_buttom_nor);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes the playing indicator each time the window regains focus, e.g. on returning
        // from the player screen that the indicator opens.
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }
}
