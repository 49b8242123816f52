/*
 * Receives the VPN dialogs download's events for NetworkInsertInterconnectionActivity. Percentages
 * move the activity's progress dialog. On completion the dialog closes, and then either the
 * downloaded package is installed through the same downloader or a failure toast is shown. It
 * relies on the activity's progressDialog and apkDownloader being set before the download starts,
 * as VpnDialogsDownloadListener does.
 */
package com.talsafen.sfly.ui;

import android.widget.Toast;

import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.speed.R;

/**
 * The VPN dialogs' download: progress, then install, or the failure.
 */
class VpnDownloadCallback implements DownloadCallback {
    private final NetworkInsertInterconnectionActivity activity;

    VpnDownloadCallback(NetworkInsertInterconnectionActivity activity) {
        this.activity = activity;
    }

    /**
     * Update checks and cancellation need no action here.
     */
    @Override
    public void checkUpdateCompleted(Boolean hasUpdate, CharSequence message) {
    }

    @Override
    public void downloadCanceled() {
    }

    @Override
    public void downloadCompleted(Boolean success, CharSequence message) {
        activity.progressDialog.dismiss();
        if (success) {
            activity.apkDownloader.loadApk();
        } else {
            Toast.makeText(activity, R.string.dialog_downfailed_msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void downloadProgressChanged(int percent) {
        activity.progressDialog.setProgress(percent);
    }
}
