/*
 * Confirms a membership purchase for the order number passed in through the "data" bundle. On
 * create it reads that order and loads the locally stored user, and no request is sent until the
 * retry text is tapped. A tap fetches the user's card data. On success the card fields are copied
 * into the same User object, saved, announced with the "is_vip" action and pushed into Config's
 * global data. The order is then forwarded to WriteAddressActivity.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.httpTask.GetVipMessageTask;
import com.example.xiaohe.gooddirector.model.EnchouCardResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.example.xiaohe.gooddirector.util.httpUtils.RequestCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Desction:确认成为vip用户界面
 */
public class EnsureVipActivity extends BaseActivity {


    /**
     * The only click target on this screen, and the only thing that starts the card request.
     */
    @ViewInject(R.id.tv_retry)
    private TextView tv_retry;//重试

    @ViewInject(R.id.tv_check_connect)
    private TextView tv_check_connect;


    private User user;

    private IUserService userService;


    /**
     * Read once in initElement and passed on unchanged to WriteAddressActivity after a successful
     * fetch.
     */
    private String order;//订单编号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensure_vip);
        // Must follow setContentView so the annotated views resolve against the inflated layout;
        // initElement writes to tv_check_connect right after.
        ViewUtils.inject(this);
        initElement();
    }

    /**
     * 初始化元素
     */
    private void initElement() {
        // getBundleExtra returns null when the launching intent has no "data" extra, and the next
        // line would then throw, so callers must always supply it with an "order" entry.
        Bundle bundle = getIntent().getBundleExtra("data");
        order = bundle.getString("order");
        tv_check_connect.setText(Html.fromHtml("请<font color='#18b3ff'>检查网络</font>"));
        userService = new UserServiceImpl(this);
        // Loaded once here, then changed in place by the success callback and written back through
        // the same service.
        user = userService.findAllUser();
    }


    @OnClick({R.id.tv_retry})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_retry:
                initVipMessage(user);
                break;
        }

    }

    /**
     * 初始化vip消息
     */
    private void initVipMessage(final User user) {
        // The user id comes from the user loaded in initElement; if findAllUser gave null, this
        // dereference throws.
        final GetVipMessageTask task = new GetVipMessageTask(mActivity, mActivity, "执行中...", user.getUserId());
        task.setCallback(new RequestCallBack<EnchouCardResult>() {
            @Override
            public void onSuccess(EnchouCardResult entity) {
                super.onSuccess(entity);
                // Each card field is copied onto the same User instance so that the single
                // updateUser call below saves them together.
                user.setCard_id(entity.result.id);
                user.setCard_number(entity.result.card_number);
                user.setCard_password(entity.result.card_password);
                user.setStatus(entity.result.status);
                user.setCardphone(entity.result.phone);
                user.setStart_time(entity.result.start_time);
                user.setEnd_time(entity.result.end_time);
                // The record is saved first, then "is_vip" is sent, then global data is rebuilt
                // from this user, so the card fields are already stored when the other two steps
                // run.
                userService.updateUser(user);
                sendAction("is_vip");
                Config.initGlobalData(mActivity, user);
                Bundle bundle = new Bundle();
                bundle.putString("order", order);
                skip(WriteAddressActivity.class, bundle, true);
            }

            @Override
            public void onFail(Context context, EnchouCardResult entity) {
                super.onFail(context, entity);
                // Every failure gets the same toast; unlike the exchange screen, the response code
                // is not checked.
                ToastUtils.toast(mActivity,"系统错误，请联系管理员");
            }

            @Override
            public void onNetworkTimeout(Context context) {
                // A timeout gets only the base callback's handling, and the screen stays as it is
                // so the user can tap retry again.
                super.onNetworkTimeout(context);
            }


        });
        task.executeRequest();
    }


}
