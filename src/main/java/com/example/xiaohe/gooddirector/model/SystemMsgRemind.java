/*
 * Plain title and content pair implementing JSONBean, without the XhResult base.
 */
package com.example.xiaohe.gooddirector.model;

import com.example.xiaohe.gooddirector.util.httpUtils.JSONBean;

/**
 * 功能描述：系统消息
 */

public class SystemMsgRemind implements JSONBean {

    /**
     * title : title
     * content : content
     */

    public String title;
    public String content;
}
