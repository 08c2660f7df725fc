/*
 * Declares user lookup, update and login-result conversion, on top of BaseService's generic find
 * by id.
 */
package com.example.xiaohe.gooddirector.service;

import com.example.xiaohe.gooddirector.bean.User;
import com.example.xiaohe.gooddirector.model.LoginResult;

public interface IUserService extends BaseService {
    User findAllUser();
    void updateUser(User user);
    User dealWith(LoginResult.BaseLogin loginResult);
}
