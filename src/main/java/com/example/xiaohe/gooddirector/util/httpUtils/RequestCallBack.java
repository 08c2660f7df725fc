/*
 * Base callback for requests typed by an XhResult subclass. Every hook does nothing except
 * onNetworkTimeout, which shows a network-failure toast.
 */
package com.example.xiaohe.gooddirector.util.httpUtils;

import android.content.Context;

import com.example.xiaohe.gooddirector.util.ToastUtils;

/**
 * Description:回调.
 */

public abstract class RequestCallBack<T extends XhResult> {
    /**
     * 成功的响应
     */
    public void onSuccess(T result) {

    }

    public void onStart() {
    }


    /**
     * 失败的响应
     */
    public void onFail(Context ctx, T result) {

    }

    /**
     * Http 请求超时，提示网络连接失败
     */
    public void onNetworkTimeout(Context ctx) {

        // With a null context the toast is skipped.
        if (ctx != null)
            ToastUtils.toast(ctx, "网络连接失败");
    }


}
