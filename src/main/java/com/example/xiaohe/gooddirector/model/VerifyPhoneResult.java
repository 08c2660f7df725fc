package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 向服务端发送验证码
 */

public class VerifyPhoneResult extends XhResult {
}
