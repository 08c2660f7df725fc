/*
 * Collects free-text feedback and submits it together with user and device details. The user comes
 * from GlobalValue, not the database. A TextWatcher makes the save text clickable, with the active
 * background, only while the feedback field has text. A successful submit shows a toast and closes
 * the screen; a failure leaves the screen open with the text kept. deleteVip sends a
 * membership-removal request for a fixed id string and ignores the result.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.constant.PubConst;
import com.example.xiaohe.gooddirector.httpTask.DeleteVipStateTask;
import com.example.xiaohe.gooddirector.httpTask.FeedBackTask;
import com.example.xiaohe.gooddirector.model.FeedBackResult;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Desction:反馈界面
 * 1.反馈内容的提交
 */
public class FeedBackActivity extends BaseActivity implements TextWatcher {


    @ViewInject(R.id.iv_playing)
    private ImageView iv_playing;//播放状态

    @ViewInject(R.id.tv_save)
    private TextView tv_save;//编辑保存

    @ViewInject(R.id.et_feed_back)
    private EditText et_feed_back;//反馈

    @ViewInject(R.id.tv_remind)
    private TextView tv_remind;

    @ViewInject(R.id.tv_official_accounts)
    private TextView tv_official_accounts;

    private User user;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ViewUtils.inject(this);
        initElement();
    }

    /**
     * 初始化元素
     */
    private void initElement() {
        // submmit reads the merchant id, user type and user id from this object, so GlobalValue
        // must already hold a user before this screen opens.
        user= GlobalValue.ins(mActivity).getUser();
        tv_remind.setText(Html.fromHtml("<font color='#ffc71f'>*</font>如果您在使用好园长的过程中遇到任何问题，都可以反馈给好园长团队~如果您的问题比较紧急，建议添加好园长服务微信号-"));
        tv_official_accounts.setText(Html.fromHtml("在线客服请添加微信号：<font color='#18b3ff'>service_account01</font>"));
        // This runs after ViewUtils.inject has attached the click listener, and attaching a
        // listener makes a view clickable again. Doing it before inject would leave the save text
        // active while the field is empty.
        tv_save.setClickable(false);
        et_feed_back.addTextChangedListener(this);
    }


    /**
     * 取消vip
     */
    private void deleteVip() {
        // No callback is set, so nothing on this screen reacts to the request's outcome.
        DeleteVipStateTask task = new DeleteVipStateTask(mActivity,mActivity,"USER_ID_PLACEHOLDER");
        task.executeRequest();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showIsPlaying(iv_playing);
        }
    }

    @OnClick(R.id.tv_save)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                submmit();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }


    /**
     * 提交
     */
    private void submmit() {
        // The request carries the merchant id, a fixed app identifier, the feedback text as typed,
        // PubConst.APP_TYPE, the user type, the app version, the OS version and the user id, in
        // that order.
        FeedBackTask task = new FeedBackTask(this,this,"提交中...",user.getMerchant_id(),"APP_ID_PLACEHOLDER",et_feed_back.getText().toString(),PubConst.APP_TYPE,user.getUser_type_id(), Config.getVersion(this), Config.getPhoneVersion(),user.getUserId());
        task.setCallback(new RequestCallBack<FeedBackResult>() {
            @Override
            public void onSuccess(FeedBackResult entity) {
                super.onSuccess(entity);
                ToastUtils.toast(FeedBackActivity.this,"反馈成功");
                finish();
            }
            @Override
            public void onFail(Context context, FeedBackResult entity) {
                // A failure gets only the base callback's handling; the screen stays open and the
                // typed text is kept for another try.
                super.onFail(context, entity);

            }

        });
        task.executeRequest();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace counts as text here, so a single space is enough to make the save text
        // clickable.
        if (!TextUtils.isEmpty(et_feed_back.getText().toString())) {
            tv_save.setClickable(true);
            tv_save.setBackgroundResource(R.mipmap.upgrade_button);
        } else {
            tv_save.setClickable(false);
            tv_save.setBackgroundResource(R.mipmap.all_buttom_nor);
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
