/*
 * Serializable copy of one system message's title, content, type and creation time, taken from a
 * response entry so the whole message can be passed along as one object.
 */
package com.example.xiaohe.gooddirector.bean;

import com.example.xiaohe.gooddirector.model.GetSystemMsgResult;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemMsg implements Serializable {
    private String title;
    private String content;
    private String msg_type;
    private String created_time;

    public SystemMsg(GetSystemMsgResult.BaseSystemMsg.MessageContent messageContent) {
        title = messageContent.title;
        content = messageContent.content;
        msg_type = messageContent.msg_type;
        // The response field is named created; it is stored here as created_time.
        created_time = messageContent.created;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getCreated_time() {
        return created_time;
    }
}
