/*
 * Stand-in for xUtils 2's HttpHandler (see com.lidroid.xutils.HttpUtils): one download, which
 * cancel() stops.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> extends Thread {
    private final String url;
    private final File target;
    private final RequestCallBack<T> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HttpHandler(String url, File target, RequestCallBack<T> callBack) {
        super("xutils-download");
        setDaemon(true);
        this.url = url;
        this.target = target;
        this.callBack = callBack;
    }

    public void cancel() {
        cancelled = true;
        interrupt();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            final int code = conn.getResponseCode();
            // Only 200 counts as success here, while the real xUtils handler accepts any status
            // below 300.
            if (code != HttpURLConnection.HTTP_OK) {
                fail(new HttpException(code, "HTTP " + code), "HTTP " + code);
                return;
            }
            final long total = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long current = done;
                    // Posts progress for every chunk read; the real handler throttles these
                    // updates by the callback's rate.
                    post(new Runnable() {
                        public void run() {
                            callBack.onLoading(total, current, false);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                cancelled();
                return;
            }
            final ResponseInfo<T> info = new ResponseInfo<T>((T) target);
            post(new Runnable() {
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (Exception e) {
            if (cancelled) {
                cancelled();
            } else {
                fail(new HttpException(e), String.valueOf(e.getMessage()));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void cancelled() {
        post(new Runnable() {
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        post(new Runnable() {
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
