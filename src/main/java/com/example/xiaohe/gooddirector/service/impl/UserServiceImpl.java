/*
 * Keeps one logged-in User in the xUtils database and mirrors that user's token into GlobalValue
 * and SharedPreferences. dealWith replaces every stored user with one built from a login response.
 * findAllUser returns the first stored row, findById queries by userId, and updateUser replaces
 * the row with a matching userId. Database errors are printed and swallowed, so callers see null
 * or an unchanged table instead of an exception.
 */
package com.example.xiaohe.gooddirector.service.impl;

import android.content.Context;

import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.db.DBHelper;
import com.example.xiaohe.gooddirector.model.LoginResult;
import com.example.xiaohe.gooddirector.service.IUserService;
import com.example.xiaohe.gooddirector.util.Config;
import com.example.xiaohe.gooddirector.util.GlobalValue;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class UserServiceImpl implements IUserService {
    private DBHelper helper;
    private DbUtils dbUtils;
    private Context context;
    public UserServiceImpl(Context context) {
        helper = DBHelper.ins(context);
        dbUtils = helper.getDbUtils();
        this.context=context;
    }

    @Override
    public User dealWith(LoginResult.BaseLogin response) {
        User user=null;
        try {
            // Clearing the table first leaves only the newly logged-in user stored.
            dbUtils.deleteAll(User.class);
            user = new User(response);
            // The token is written to GlobalValue before saving, and initGlobalData later sets the
            // same values again from the User.
            GlobalValue.ins().setToken_key(response.token_infos.tokens.token_key);
            GlobalValue.ins().setToken_val(response.token_infos.tokens.token_val);
            dbUtils.save(user);
            //保存到内存中的同时，把userId,tokenValue保存到SharedPreferences中，方便其他Activity不需要经过User也可以获取到用户数据
            Config.initGlobalData(context,user);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The method returns null if deleteAll throws. If only save throws, the built user is
        // still returned even though it was not stored.
        return user;
    }

    @Override
    public User findAllUser() {
        User user =null;
        List<User> users=null;
        try {
            users = dbUtils.findAll(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(users!=null && !users.isEmpty()){
            user =users.get(0);
        }
        return user;
    }

    @Override
    public <T> T findById(Class<T> clazz, Object value) {
        T t =null;
        try {
            // The clazz argument is ignored: the query always targets the User table, and the row
            // is returned as T.
            t = dbUtils.findFirst(Selector.from(User.class).where("userId", "=", value));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    public void updateUser(User user) {

        try {
            // Delete-then-save acts as a replace keyed on userId. If the delete throws, the save
            // is skipped.
            dbUtils.delete(User.class,WhereBuilder.b("userId", "=", user.getUserId()));
            dbUtils.save(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
