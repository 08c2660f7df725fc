package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 向服务器发送id
 */

public class UpdatePushIdResult extends XhResult {
}
