/*
 * Drives the activity's progress dialog from the download. Each percent moves the bar, and
 * completion closes the dialog before either installing the package or showing a failure toast.
 * Update checks and cancels do nothing here.
 */
package com.talsafen.sfly.ui;

import android.widget.Toast;

import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.speed.R;

/**
 * The old Wi-Fi screen's download of the system VPN dialogs: progress, then install.
 */
class SpeedStateListener implements DownloadCallback {
    private final WifiControlActivity activity;

    SpeedStateListener(WifiControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void checkUpdateCompleted(Boolean hasUpdate, CharSequence message) {
    }

    @Override
    public void downloadCanceled() {
    }

    @Override
    public void downloadCompleted(Boolean success, CharSequence message) {
        // Dismissed before the outcome is checked, so the dialog closes on both success and
        // failure.
        activity.progressDialog.dismiss();
        if (success) {
            // Installs through the same downloader instance that fetched the file.
            activity.speedTester.loadApk();
        } else {
            Toast.makeText(activity, R.string.dialog_downfailed_msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void downloadProgressChanged(int percent) {
        activity.progressDialog.setProgress(percent);
    }
}
