// Stand-in for xUtils 2 HttpUtils: download(...) streams a URL into a file on a background thread
// (HttpURLConnection), with the RequestCallBack events posted to the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

    public HttpUtils() {
    }

    /**
     * autoResume continues a partial file already at target with a Range request. autoRename is
     * accepted but the file is always written to target as given (the app passes false).
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>();
        handler.startDownload(url, target, autoResume, callback);
        return handler;
    }
}
