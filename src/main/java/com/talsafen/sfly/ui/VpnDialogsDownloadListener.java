/*
 * Dialog button handler that fetches a package for the system VPN dialogs on
 * NetworkInsertInterconnectionActivity. It builds the progress dialog and the downloader only on
 * first use and stores them on the activity, so later clicks reuse them. The activity's
 * downloadCallback then receives the progress and the result.
 */
package com.talsafen.sfly.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.talsafen.sfly.update.ApkDownloader;
import com.talsafen.speed.R;

/**
 * Global acceleration's offer of the system VPN dialogs: downloads them with a progress dialog.
 */
class VpnDialogsDownloadListener implements DialogInterface.OnClickListener {
    private final NetworkInsertInterconnectionActivity activity;

    VpnDialogsDownloadListener(NetworkInsertInterconnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setMessage(activity.getText(R.string.dialog_downvpn_loading_message));
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The max of 100 matches the percent values VpnDownloadCallback passes to setProgress.
            activity.progressDialog.setMax(100);
        }
        activity.progressDialog.show();
        // The downloader is created once; each click calls downloadPackage again on the same
        // instance.
        if (activity.apkDownloader == null) {
            activity.apkDownloader = new ApkDownloader(activity, activity.downloadCallback);
            activity.apkDownloader.setApkUlr("http://cdn.example/static/VpnDialogs_v1.0.apk");
        }
        activity.apkDownloader.downloadPackage();
    }
}
