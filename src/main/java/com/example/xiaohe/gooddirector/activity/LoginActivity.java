/*
 * Hosts a login fragment and a register fragment, both declared in the layout, and switches
 * between them with two tabs. The tab colors and underlines stay in step with whichever fragment
 * is visible. isLogin is the only switch state: false shows login, which is the start state, and
 * true shows register. The activity registers with EventBus in initElement and unregisters in
 * onDestroy. A message whose text is "1" closes the screen, and Config.initBaseData runs each time
 * the window gains focus.
 */
package com.example.xiaohe.gooddirector.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.bean.EventBusMsg;
import com.example.xiaohe.gooddirector.fragment.LoginFragment;
import com.example.xiaohe.gooddirector.fragment.RegisterFragment;
import com.example.xiaohe.gooddirector.util.Config;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录/注册界面
 */

public class LoginActivity extends BaseFragmentActivity {

    @ViewInject(R.id.ll_login)
    private LinearLayout ll_login;

    @ViewInject(R.id.tv_login)
    private TextView tv_login;

    @ViewInject(R.id.tv_login_line)
    private TextView tv_login_line;

    @ViewInject(R.id.ll_register)
    private LinearLayout ll_register;

    @ViewInject(R.id.tv_register)
    private TextView tv_register;

    @ViewInject(R.id.tv_register_line)
    private TextView tv_register_line;

    /**
     * true means the register fragment is shown; it starts false, so login appears first.
     */
    private boolean isLogin = false;

    private LoginFragment fm_login;
    private RegisterFragment fm_register;


    /**
     * 初始化各元素*
     */
    private void initElement() {

        // Registered here and unregistered in onDestroy, so the subscription lasts as long as the
        // activity.
        EventBus.getDefault().register(this);

        /* 状态栏配色 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarColor(getResources().getColor(R.color.color_white));
            setStatusBarTextColorBlack(true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        //获取登录、注册fragment
        fm_login = (LoginFragment) fragmentManager.findFragmentById(R.id.fm_login);
        fm_register = (RegisterFragment) fragmentManager.findFragmentById(R.id.fm_register);
        changeUIByFlag(isLogin);
    }

    /**
     * 整个fragement转换*
     */
    private void changeUIByFlag(boolean flag) {
        // A single transaction shows one fragment and hides the other, so after each call just one
        // of the two is visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (flag) {//注册
            transaction.show(fm_register);
            transaction.hide(fm_login);
            tv_login.setTextColor(getResources().getColor(R.color.color_d6d6d6));
            tv_login_line.setVisibility(View.INVISIBLE);
            tv_register.setTextColor(getResources().getColor(R.color.color_main));
            tv_register_line.setVisibility(View.VISIBLE);
            tv_register_line.setBackgroundColor(getResources().getColor(R.color.color_main));
        } else {//登录
            transaction.hide(fm_register);
            transaction.show(fm_login);
            tv_login.setTextColor(getResources().getColor(R.color.color_main));
            tv_login_line.setVisibility(View.VISIBLE);
            tv_login_line.setBackgroundColor(getResources().getColor(R.color.color_main));
            tv_register.setTextColor(getResources().getColor(R.color.color_d6d6d6));
            tv_register_line.setVisibility(View.INVISIBLE);
        }
        // commitAllowingStateLoss commits even after the activity state has been saved; a switch
        // made then may be lost when the state is restored.
        transaction.commitAllowingStateLoss();

    }


    /**
     * 单击事件处理*
     */
    @OnClick({R.id.ll_login, R.id.ll_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_login:
                // Tapping the tab that is already active does nothing, so no extra transaction is
                // made.
                if (isLogin) {
                    isLogin = false;
                    changeUIByFlag(isLogin);
                }
                break;
            case R.id.ll_register:
                if (!isLogin) {
                    isLogin = true;
                    changeUIByFlag(isLogin);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        initElement();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ShareSDK.stopSDK(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on every focus gain, not only the first, for example when a dialog over this
            // screen closes.
            Config.initBaseData(this);
        }
    }

    // 接收事件结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMsg msg) {
        // Only the message text "1" closes this screen; other EventBusMsg values are ignored. The
        // MAIN thread mode delivers the event on the main thread.
        if ("1".equals(msg.getMsg())) {
            finish();
        }
    }
}
