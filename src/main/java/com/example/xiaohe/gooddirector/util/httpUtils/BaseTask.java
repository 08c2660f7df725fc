/*
 * Runs one HTTP request described by XhRequestParams on the shared OkHttp client and turns the
 * JSON reply into calls on a RequestCallBack or LogoutListener. Callers set the params, and
 * usually a callback, before calling executeRequest. onStart runs on the calling thread, the
 * network result arrives on an OkHttp thread, and every later callback is posted to the
 * main-thread Handler from BaseTaskManager. The reply is parsed twice: first as a plain XhResult
 * to read status and code, then as the request's result class.
 */
package com.example.xiaohe.gooddirector.util.httpUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.example.xiaohe.gooddirector.exception.JSONParseException;
import com.example.xiaohe.gooddirector.listener.LogoutListener;
import com.example.xiaohe.gooddirector.util.BaseLogUtil;
import com.example.xiaohe.gooddirector.util.jsonUtils.JSONUtils;
import com.example.xiaohe.gooddirector.widget.CustomProgressDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class BaseTask<T extends XhResult>
{

    protected RequestCallBack<T> callback;

    protected Context context;

    protected String progressMessage;

    protected CustomProgressDialog pd;

    private XhRequestParams requestParams;

    /**
     * Holds the last result parsed as the request's result class; it is overwritten by each
     * response that reaches the success or failure branch.
     */
    protected T xhResult;

    private LogoutListener logoutListener;

    public BaseTask()
    {
        this(null, null);
    }

    public BaseTask(Activity context, LogoutListener logoutListener)
    {
        this(context, logoutListener, null);
    }

    public BaseTask(Context context, LogoutListener logoutListener, String progressMessage)
    {
        this.context = context;
        this.logoutListener = logoutListener;
        this.progressMessage = progressMessage;
        // A dialog is built only when a non-empty message is given; otherwise pd stays null and
        // every show or cancel below is skipped. The window is made half transparent, and touches
        // outside it do not dismiss it.
        if (!TextUtils.isEmpty(this.progressMessage))
        {
            pd = new CustomProgressDialog(this.context, progressMessage);
            Window window = pd.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.5f;
            window.setAttributes(lp);
            pd.setCanceledOnTouchOutside(false);
        }
    }

    public void executeRequest()
    {

        // setRequestParams must be called before this method, because requestParams is
        // dereferenced here with no null check.
        BaseLogUtil.i(requestParams.getUrl() + "_param:" + requestParams.getParamString());

        if (pd != null && !pd.isShowing())
        {
            pd.show();
        }

        if (callback != null)
        {
            // onStart is invoked directly on the caller's thread before the request is queued,
            // unlike the other callbacks, which are posted to the main thread.
            callback.onStart();
        }

        BaseTaskManager.getInstance().getOkHttpClient().newCall(requestParams.getOkHttpRequest()).enqueue(new Callback()
        {
            @Override
            public void onFailure(Request request, final IOException e)
            {
                if (e instanceof UnknownHostException)
                {
                    BaseLogUtil.i(requestParams.getUrl() + "_result:未知异常");
                }
                else if (e instanceof SocketTimeoutException)
                {
                    BaseLogUtil.i(requestParams.getUrl() + "_result:网络超时");
                }
                else
                {
                    e.printStackTrace();
                }

                if (pd != null && pd.isShowing())
                {
                    pd.cancel();
                }

                // Every transport failure, including unknown host and timeout, ends in
                // onNetworkTimeout; the two named cases differ only in what is logged.
                sendNetworkTimeoutCallback(context, callback);

            }

            @Override
            public void onResponse(final Response response) throws IOException
            {
                // The body can be read only once, so the whole text is kept here and reused for
                // both parses.
                String responseText = response.body().string();
                BaseLogUtil.i(requestParams.getUrl() + "_result:" + responseText);

                if (pd != null && pd.isShowing())
                {
                    pd.cancel();
                }

                try
                {
                    // Parsing as the base type reads status and code whatever the request's result
                    // class is. A false status with either of the two listed codes and a
                    // registered logout listener triggers logout with no onFail. Otherwise the
                    // full object is parsed and passed to onFail, and unparseable text or a null
                    // result is reported as onNetworkTimeout.
                    XhResult result = JSONUtils.parseJSONToObject(XhResult.class, responseText);
                    if (result != null && result.status)
                    {
                        xhResult = JSONUtils.parseJSONToObject(requestParams.getResultClass(), responseText);
                        sendSuccessResultCallback(xhResult, callback);
                    }
                    else if (result != null && !result.status)
                    {
                        if (logoutListener != null && ("API_COMM_007".equals(result.code) || "API_COMM_008".equals(result.code)))
                        {
                            sendLogoutCallback(logoutListener);
                        }
                        else
                        {
                            xhResult = JSONUtils.parseJSONToObject(requestParams.getResultClass(), responseText);
                            sendFailedResultCallback(context, xhResult, callback);
                        }
                    }
                    else if (result == null)
                    {
                        sendNetworkTimeoutCallback(context, callback);
                    }
                }
                catch (JSONParseException e)
                {
                    e.printStackTrace();
                    sendNetworkTimeoutCallback(context, callback);
                }
            }
        });
    }

    public LogoutListener getLogoutListener()
    {
        return logoutListener;
    }

    /**
     * Each send method does nothing when its target is null and otherwise posts the call through
     * the main-thread Handler, so callback code runs on the main thread.
     */
    public void sendFailedResultCallback(final Context context, final T xhResult, final RequestCallBack callback)
    {
        if (callback != null)
        {
            BaseTaskManager.getInstance().getDelivery().post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onFail(context, xhResult);
                }
            });
        }
    }

    public void sendLogoutCallback(final LogoutListener listener)
    {
        if (listener != null)
        {
            BaseTaskManager.getInstance().getDelivery().post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.logout();
                }
            });
        }
    }

    public void sendNetworkTimeoutCallback(final Context context, final RequestCallBack callback)
    {
        if (callback != null)
        {
            BaseTaskManager.getInstance().getDelivery().post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onNetworkTimeout(context);
                }
            });
        }
    }

    public void sendSuccessResultCallback(final T xhResult, final RequestCallBack callback)
    {
        if (callback != null)
        {
            BaseTaskManager.getInstance().getDelivery().post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onSuccess(xhResult);
                }
            });
        }
    }

    public void setCallback(RequestCallBack<T> callback)
    {
        this.callback = callback;
    }

    public void setLogoutListener(LogoutListener logoutListener)
    {
        this.logoutListener = logoutListener;
    }

    public void setRequestParams(XhRequestParams requestParams)
    {
        this.requestParams = requestParams;
    }
}
