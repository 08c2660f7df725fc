// Stand-in for xUtils 2 HttpHandler: the running HttpUtils download, which cancel() stops. A
// cancelled download reports onCancelled instead of onSuccess or onFailure.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> {
    /**
     * The progress interval is fixed at 200 ms; xUtils 2 takes it from the callback's own rate
     * setting.
     */
    private static final long LOADING_INTERVAL_MS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler() {
    }

    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Used by HttpUtils.download: starts a background thread that streams url into target,
     * resuming a partial file if asked.
     */
    public void startDownload(final String url, final String target, final boolean autoResume,
                              final RequestCallBack<File> callBack) {
        // Each download gets a new thread, and any number can run at once; xUtils 2 runs its
        // requests on a shared pool with only a few threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, target, autoResume, callBack);
            }
        }, "HttpUtils-download").start();
    }

    private void download(String url, String target, boolean autoResume, final RequestCallBack<File> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        final File file = new File(target);
        InputStream in = null;
        OutputStream out = null;
        try {
            long existing = autoResume && file.isFile() ? file.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? existing : 0;
            long length = conn.getContentLength();
            final long total = length < 0 ? -1 : current + length;
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            long lastReport = 0;
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= LOADING_INTERVAL_MS) {
                    lastReport = now;
                    postLoading(callBack, total, current);
                }
            }
            out.flush();
            if (cancelled) {
                postCancelled(callBack);
                return;
            }
            postLoading(callBack, total, current);
            post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callBack.onSuccess(new ResponseInfo<File>(file));
                    }
                }
            });
        } catch (final HttpException e) {
            postFailure(callBack, e);
        } catch (final IOException e) {
            if (cancelled) {
                postCancelled(callBack);
            } else {
                postFailure(callBack, new HttpException(e));
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postLoading(final RequestCallBack<File> callBack, final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private void postFailure(final RequestCallBack<File> callBack, final HttpException e) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    callBack.onCancelled();
                } else {
                    callBack.onFailure(e, e.getMessage());
                }
            }
        });
    }

    private void postCancelled(final RequestCallBack<File> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
