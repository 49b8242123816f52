/*
 * Dialog-button handler that starts a package download for WifiControlActivity1. It creates a
 * horizontal 0–100 progress dialog and an ApkDownloader bound to downloadListener only when they
 * are missing, and it stores both on the activity. Later clicks and retries therefore reuse the
 * same objects. It then shows the dialog and calls downloadPackage.
 */
package com.talsafen.sfly.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.talsafen.sfly.update.ApkDownloader;
import com.talsafen.speed.R;

class StartDownloadClickListener implements DialogInterface.OnClickListener {
    final WifiControlActivity1 activity;

    StartDownloadClickListener(WifiControlActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is created once; later clicks reuse it without resetting its progress here.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.setMessage(activity.getText(R.string.dialog_downvpn_loading_message));
            activity.progressDialog.setIndeterminate(false);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            activity.progressDialog.setMax(100);
            activity.progressDialog.setProgress(0);
        }
        activity.progressDialog.show();
        // The downloader and its URL are set only once; RetryDownloadClickListener later calls
        // downloadPackage on this same object, so it must exist before any retry.
        if (activity.progressListener == null) {
            activity.progressListener = new ApkDownloader(activity, activity.downloadListener);
            activity.progressListener.setApkUlr("http://cdn.example/static/VpnDialogs_v1.0.apk");
        }
        activity.progressListener.downloadPackage();
    }
}
