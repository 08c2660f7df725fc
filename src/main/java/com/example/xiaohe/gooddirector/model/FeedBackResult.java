package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.XhResult;

/**
 * 功能描述：意见反馈
 * */

public class FeedBackResult extends XhResult {
    /**
     * result : {"status":"200","info":"返回成功"}
     */

}
