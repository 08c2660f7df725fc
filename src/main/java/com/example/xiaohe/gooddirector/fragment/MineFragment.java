/*
 * Builds the profile screen. It reads the stored user through IUserService, loads the avatar with
 * Glide, and shows the nickname and a VIP state that also controls the promotional area. Each row
 * opens an activity via skip. The host updates the screen through refreshFromLocal: action 1
 * rereads the user and action 8 installs one from a bundle. The isCreated flag keeps both actions
 * away from views until onViewCreated has bound them. Page visibility is reported to StatService
 * in onStart and onStop.
 */
package com.example.xiaohe.gooddirector.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.activity.AlreadyBuyActivity;
import com.example.xiaohe.gooddirector.activity.AlreadyEnrollActivity;
import com.example.xiaohe.gooddirector.activity.FeedBackActivity;
import com.example.xiaohe.gooddirector.activity.JoinGroupActivity;
import com.example.xiaohe.gooddirector.activity.MyCollectionActivity;
import com.example.xiaohe.gooddirector.activity.MyVipActivity;
import com.example.xiaohe.gooddirector.activity.SettingActivity;
import com.example.xiaohe.gooddirector.activity.UserInfoActivity;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;
import com.example.xiaohe.gooddirector.util.DataCleanManager;
import com.example.xiaohe.gooddirector.widget.RoundCornerImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MineFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private LinearLayout ll_collections;
    private LinearLayout ll_already_buy;
    private LinearLayout ll_setting;
    private RelativeLayout rl_head;
    private LinearLayout ll_feed_back;
    private LinearLayout ll_my_vip;
    private LinearLayout ll_already_enroll;
    private RoundCornerImageView iv_head;
    /**
     * Shared by setVipState and getUserInfo; replaced wholesale by refresh action 8.
     */
    private User user;
    private TextView tv_name, tv_vip_state;
    private ImageView iv_close_advert, iv_advertising, iv_vip_state;
    private LinearLayout ll_join_group;
    private RelativeLayout rl_advert;

    /**
     * userImageLargePath holds the avatar URL loaded at init, and getUserInfo reloads the image
     * only when the stored avatar differs from it. cacheCount is filled at init from
     * DataCleanManager.
     */
    private String userImageLargePath = "", cacheCount;//缓存数据
    /**
     * Set in onViewCreated; until then refreshFromLocal touches no views.
     */
    private boolean isCreated = false;
    private IUserService userService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreated = true;
        initElement();
    }

    private void initElement(){
        userService = new UserServiceImpl(mActivity);
        // findAllUser must return a user; its fields are read right away for the avatar, nickname
        // and VIP state.
        user = userService.findAllUser();
        userImageLargePath = user.getAvatar();
        ll_collections = (LinearLayout)view.findViewById(R.id.ll_collections);
        ll_already_buy = (LinearLayout)view.findViewById(R.id.ll_already_buy);
        ll_setting = (LinearLayout)view.findViewById(R.id.ll_setting);
        ll_feed_back = (LinearLayout)view.findViewById(R.id.ll_feed_back);
        ll_my_vip = (LinearLayout)view.findViewById(R.id.ll_my_vip);
        ll_already_enroll = (LinearLayout)view.findViewById(R.id.ll_already_enroll);
        rl_head = (RelativeLayout)view.findViewById(R.id.rl_head);
        iv_head = (RoundCornerImageView)view.findViewById(R.id.iv_head);
        // The head_portrait placeholder shows while the avatar loads.
        Glide.with(mActivity).load(userImageLargePath).placeholder(R.mipmap.head_portrait).crossFade().into(iv_head);
        iv_close_advert = (ImageView)view.findViewById(R.id.iv_close_advert);
        rl_advert = (RelativeLayout)view.findViewById(R.id.rl_advert);
        iv_advertising = (ImageView)view.findViewById(R.id.iv_advertising);
        ll_join_group = (LinearLayout)view.findViewById(R.id.ll_join_group);
        tv_name = (TextView)view.findViewById(R.id.tv_name);
        // A null or empty nickname is shown as an empty string.
        tv_name.setText(TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());
        tv_vip_state = (TextView)view.findViewById(R.id.tv_vip_state);
        iv_vip_state = (ImageView)view.findViewById(R.id.iv_vip_state);
        setVipState();
        initListener();
        // A failure computing the cache size is only printed, leaving cacheCount null.
        try {
            cacheCount = DataCleanManager.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener(){
        ll_collections.setOnClickListener(this);
        ll_already_buy.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_feed_back.setOnClickListener(this);
        rl_head.setOnClickListener(this);
        iv_close_advert.setOnClickListener(this);
        ll_join_group.setOnClickListener(this);
        ll_my_vip.setOnClickListener(this);
        ll_already_enroll.setOnClickListener(this);
        iv_advertising.setOnClickListener(this);
    }

    private void setVipState(){
        // Status "1" shows opened and hides the promotional area. With a card number and a status
        // other than "2", only "3" changes the display, to expired with the area shown; any other
        // status there leaves the views as they were. With no card number, or status "2", not
        // opened is shown with the area visible. Example: card "123" and status "2" takes the last
        // branch.
        if ("1".equals(user.getStatus())) {//已开通
            tv_vip_state.setText("已开通");
            iv_vip_state.setImageResource(R.mipmap.mylist_members_sel);
            rl_advert.setVisibility(View.GONE);
        } else if(!TextUtils.isEmpty(user.getCard_number()) && !"2".equals(user.getStatus())) {
            if ("3".equals(user.getStatus())){
                tv_vip_state.setText("已过期");
                iv_vip_state.setImageResource(R.mipmap.mylist_members_ed);
                rl_advert.setVisibility(View.VISIBLE);
            }
        } else {
            tv_vip_state.setText("未开通");
            iv_vip_state.setImageResource(R.mipmap.mylist_members_nor);
            rl_advert.setVisibility(View.VISIBLE);
        }
    }

    public void getUserInfo(){
        user = userService.findAllUser();
        // Glide is bound to the fragment here, so the load follows the fragment's lifecycle; an
        // unchanged avatar URL skips reloading.
        if(!TextUtils.equals(userImageLargePath, user.getAvatar())){
            Glide.with(this).load(user.getAvatar()).placeholder(R.mipmap.head_portrait).crossFade().into(iv_head);
        }
        if(!tv_name.getText().equals(user.getNickname())) tv_name.setText(user.getNickname());
    }

    /**
     * Reflection looks up the class android.view.MiuiWindowManager$LayoutParams and its
     * EXTRA_FLAG_STATUS_BAR_DARK_MODE constant, then calls setExtraFlags(value, mask) on the
     * window. Passing the flag as value sets dark status-bar text, and passing 0 with the same
     * mask clears it. If the class, field or method is missing, the exception is swallowed and
     * nothing changes.
     */
    public void setStatusBarTextColorBlack(boolean isBlack) {
        Class<? extends Window> clazz = mActivity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (isBlack) {
                extraFlagMethod.invoke(mActivity.getWindow(), darkModeFlag, darkModeFlag);// 状态栏字体设为黑色
            } else {
                extraFlagMethod.invoke(mActivity.getWindow(), 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_head:
                skip(UserInfoActivity.class, false);
                 break;
            case R.id.ll_collections://我的收藏
                skip(MyCollectionActivity.class, false);
                 break;
            case R.id.ll_already_buy://已购买
                skip(AlreadyBuyActivity.class, false);
                 break;
            case R.id.ll_already_enroll://我的活动
                skip(AlreadyEnrollActivity.class, false);
                break;
            case R.id.ll_my_vip:
                skip(MyVipActivity.class, false);
                break;
            case R.id.iv_close_advert:
                // Hiding is local to this view; a later action 8 runs setVipState and can show the
                // area again.
                rl_advert.setVisibility(View.GONE);
                 break;
            // The promotional image opens the same MyVipActivity as the VIP row.
            case R.id.iv_advertising:
                skip(MyVipActivity.class, false);
                 break;
            case R.id.ll_feed_back://我要吐槽
                skip(FeedBackActivity.class, false);
                 break;
            case R.id.ll_join_group://微信群
                skip(JoinGroupActivity.class, false);
                 break;
            case R.id.ll_setting://设置
                skip(SettingActivity.class, false);
                 break;
        }
    }

    @Override
    public void refreshFromLocal(int action, Bundle bundle) {
        super.refreshFromLocal(action, bundle);
        // Action 1 rereads the user from storage, and 8 takes the user from the bundle's "user"
        // entry.
        if (1 == action) {//更新用户信息
            if(isCreated)getUserInfo();
        } else if(8 == action) {
            // Received before the view exists, this user is later overwritten, because initElement
            // reloads it with findAllUser.
            user = (User) bundle.getSerializable("user");
            if(isCreated)setVipState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page name "wode" is opened here and closed in onStop, so each start is paired with
        // an end.
        StatService.onPageStart(getActivity(), "wode");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatService.onPageEnd(getActivity(), "wode");
    }
}
