/*
 * Callback pair that returns a picked or typed result, each tagged with an id.
 */
package com.example.xiaohe.gooddirector.listener;

/**
 * 对话框底部弹出框监听接口
 */

public interface DialogChooseListener {
    void getData(String id,String result);
    void getInput(String id,String result);
}
