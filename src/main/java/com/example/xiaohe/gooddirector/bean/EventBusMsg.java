/*
 * Message object passed over EventBus. The one-argument constructor leaves id null and type 0, so
 * a receiver that switches on type sees 0.
 */
package com.example.xiaohe.gooddirector.bean;

/**
 * EventBus消息。type 999 为微信支付结果（msg为errCode）。
 */
public class EventBusMsg {
    private String msg;
    private String id;
    private int type;

    public EventBusMsg(String msg) {
        this.msg = msg;
    }

    public EventBusMsg(String msg, String id, int type) {
        this.msg = msg;
        this.id = id;
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
