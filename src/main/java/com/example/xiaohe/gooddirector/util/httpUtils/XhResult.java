/*
 * Base response bean with status, message and error-code fields; request params and callbacks are
 * typed by its subclasses.
 */
package com.example.xiaohe.gooddirector.util.httpUtils;

/**
 * Description:返回数据的Bean.
 */

public class XhResult implements JSONBean {
    public boolean status;
    public String msg;
    public String code;
    public String code_msg;
    public String code_user_msg;
    public String type;
}
