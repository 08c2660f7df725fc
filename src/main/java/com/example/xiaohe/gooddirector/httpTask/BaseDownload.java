/*
 * Wraps an xUtils HttpUtils download of one URL to one local file and relays transfer events to an
 * optional CallBack. setParams must be called before executeRequest, because executeRequest reads
 * the URL and target from params without a null check. Every event is logged. A failure also shows
 * a toast before the callback runs, and a cancel is only logged, not passed on.
 */
package com.example.xiaohe.gooddirector.httpTask;

import android.content.Context;
import android.util.Log;

import com.example.xiaohe.gooddirector.requestParams.DownloadParams;
import com.example.xiaohe.gooddirector.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public abstract class BaseDownload {
    private static final String TAG = "BaseDownload";
    protected Context context;
    protected DownloadParams params;
    /**
     * One HttpUtils is created per instance in the constructor and reused by every executeRequest
     * call.
     */
    protected HttpUtils httpUtils;
    protected CallBack callback;

    public BaseDownload(Context context) {
        this.context = context;
        httpUtils = new HttpUtils();
    }

    /**
     * Returns the xUtils HttpHandler so the caller can keep it, for example to cancel. The true
     * and false flags are xUtils' autoResume and autoRename, so a partial file is resumed and the
     * target name is kept. The anonymous callback reads the callback field at each event, so
     * setCallback after the start still reaches later events.
     */
    public HttpHandler<File> executeRequest(){
        Log.i(TAG,"url:"+params.getUrl());
        Log.i(TAG,"target:"+params.getTarget());
        return httpUtils.download(params.getUrl(), params.getTarget(), true, false, new RequestCallBack<File>() {
            @Override
            public void onCancelled() {
                super.onCancelled();
                Log.i(TAG,"取消下载");
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Log.i(TAG,"onFailure:"+msg);
                ToastUtils.toast(context,"下载失败");
                // Each relay checks callback for null, so a download with no CallBack still runs
                // and only logs.
                if(callback != null){
                    callback.onFailure(e,msg);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The isUploading flag is dropped here, and CallBack receives only total and
                // current.
                Log.i(TAG,"下载进度："+current+"/"+total);
                if(callback != null){
                    callback.onLoading(total,current);
                }
            }

            @Override
            public void onStart() {
                Log.i(TAG,"onStart");
                if(callback != null){
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                if(callback != null){
                    callback.onSuccess(responseInfo);
                }
            }
        });
    }

    public void setCallback(CallBack callback){
        this.callback = callback;
    }

    public CallBack getCallback(){
        return callback;
    }

    public DownloadParams getParams() {
        return params;
    }
    public void setParams(DownloadParams params) {
        this.params = params;
    }

    /**
     * Has no cancel method because onCancelled is never forwarded to it.
     */
    public interface CallBack{
        void onFailure(HttpException e, String msg);
        void onLoading(long total, long current);
        void onStart();
        void onSuccess(ResponseInfo<File> responseInfo);
    }
}
