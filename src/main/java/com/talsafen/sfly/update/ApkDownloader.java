/*
 * Downloads an APK into the app's cache on a background thread, then opens it with the package
 * installer. setApkUlr must be called before downloadPackage. The worker thread streams the
 * response into a file named after the URL's last path segment and posts progress and the final
 * result through a main-looper Handler. apkFile is set only when a download succeeds, and loadApk
 * does nothing until then.
 */
package com.talsafen.sfly.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK into the app's cache with progress, then hands it to the package installer.
 * Progress and the result reach the callback on the main thread.
 */
public class ApkDownloader {
    private final Activity activity;
    private final DownloadCallback callback;
    /**
     * Bound to the main looper, so callbacks run on the UI thread even though the worker thread
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apkUrl;
    private File apkFile;

    public ApkDownloader(Activity activity, DownloadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setApkUlr(String url) {
        this.apkUrl = url;
    }

    public File getApkFile() {
        return apkFile;
    }

    public void downloadPackage() {
        // For example, a URL ending in "/app-2.apk" is saved as app-2.apk in the cache directory,
        // replacing any file already there.
        final File target = new File(activity.getCacheDir(), Uri.parse(apkUrl).getLastPathSegment());
        new Thread("apk-download") {
            @Override
            public void run() {
                boolean ok = download(target);
                if (ok) {
                    // Set before the result is posted, so a loadApk called from downloadCompleted
                    // finds the file.
                    apkFile = target;
                }
                post(ok);
            }
        }.start();
    }

    private boolean download(File target) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Any status other than 200 is a failure, and no file is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // -1 when the server sends no length; the percentage then stays 0.
            long total = conn.getContentLength();
            long done = 0;
            int lastPercent = -1;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With total 2,000,000 and done 500,000, this gives 25.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the whole percent changes, so a download of known length
                    // sends at most 101 progress updates.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Succeeds when the length was unknown or every announced byte arrived; a download cut
            // short returns false, even though a partial file is left in the cache.
            return total <= 0 || done == total;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void progress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.downloadProgressChanged(percent);
            }
        });
    }

    private void post(final boolean ok) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The message is the APK URL on success and empty on failure.
                callback.downloadCompleted(ok, ok ? apkUrl : "");
            }
        });
    }

    /**
     * Opens the downloaded APK in the package installer.
     */
    public void loadApk() {
        if (apkFile == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
