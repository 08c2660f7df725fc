/*
 * Single-method callback fired to signal a logout.
 */
package com.example.xiaohe.gooddirector.listener;

/**
 * 退出登录
 */

public interface LogoutListener {
    void logout();
}
