/*
 * Holds app-wide session state in one lazily created instance shared through ins. When created
 * with a Context it reads the stored user, client id and app version; the token pair, dictionary
 * list and radio-playing flag start empty and are filled at run time through the setters. Setters
 * change only these in-memory fields.
 */
package com.example.xiaohe.gooddirector.util;

import android.content.Context;
import android.text.TextUtils;

import com.example.xiaohe.gooddirector.bean.DataDictionaryBean;
import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.service.SharedPreferenceService;
import com.example.xiaohe.gooddirector.service.impl.UserServiceImpl;

import java.util.List;

/**
 * @description:global variables
 */
public class GlobalValue {
    /**
     * The shared instance; once it exists, both ins overloads return it and ignore any later
     * Context.
     */
    private static GlobalValue mIns;

    private IUserService userService;

    private SharedPreferenceService preferenceService;

    private boolean radioIsPlay;

    private User user;
    private String token_key;
    private String token_val;
    private String app_version;
    private String clientId;

    private List<DataDictionaryBean> dictionaryBeen;

    /**
     * Leaves every field at its default: null user, strings and list, false flag.
     */
    public GlobalValue() {

    }

    /**
     * In a new object every field starts null, so each check here passes and each value is loaded
     * exactly once: user from UserServiceImpl.findAllUser, client_id and app_version from the
     * "xh_good_director" preferences with "" as the default.
     */
    public GlobalValue(Context context) {
        if (user == null) {
            userService = new UserServiceImpl(context);
            user = userService.findAllUser();
        }
        preferenceService = new SharedPreferenceService(context);
        if (TextUtils.isEmpty(clientId)) {
            clientId = preferenceService.getStringMessage("xh_good_director", "client_id", "");
        }
        if (TextUtils.isEmpty(app_version)){
            app_version = preferenceService.getStringMessage("xh_good_director", "app_version", "");
        }

    }

    /**
     * Whichever ins overload runs first creates the instance. GdApplication calls ins(context) at
     * start, so the stored user, client id and version are loaded before any ins() call.
     */
    public static GlobalValue ins() {
        if (mIns == null) {
            mIns = new GlobalValue();
        }
        return mIns;
    }

    /**
     * context is used only when no instance exists yet.
     */
    public static GlobalValue ins(Context context) {
        if (mIns == null) {
            mIns = new GlobalValue(context);
        }
        return mIns;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getClientId() {
        return clientId;
    }

    public List<DataDictionaryBean> getDictionaryBeen() {
        return dictionaryBeen;
    }

    public boolean getRadioIsPlay() {
        return radioIsPlay;
    }

    public String getToken_key() {
        return token_key;
    }

    public String getToken_val() {
        return token_val;
    }

    public User getUser() {
        return user;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDictionaryBeen(List<DataDictionaryBean> directionaryBeen) {
        this.dictionaryBeen = directionaryBeen;
    }

    public void setRadioIsPlay(boolean radioIsPlay) {
        this.radioIsPlay = radioIsPlay;
    }

    public void setToken_key(String token_key) {
        this.token_key = token_key;
    }

    public void setToken_val(String token_val) {
        this.token_val = token_val;
    }

    /**
     * Replaces the in-memory user only; nothing here writes it back to storage.
     */
    public void setUser(User user) {
        this.user = user;
    }
}
