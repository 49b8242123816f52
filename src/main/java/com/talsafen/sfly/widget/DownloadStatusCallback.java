/*
 * A DownloadCallback that drives a NetSpeedButton's progress dialog during a download. It reads
 * the button's progressDialog, speedHelper and context fields directly, so these must be set
 * before the download reports. The update-check and cancel events are ignored.
 */
package com.talsafen.sfly.widget;

import android.widget.Toast;

import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.speed.R;

/**
 * The speed button's download of the system VPN dialogs: progress, then install.
 */
class DownloadStatusCallback implements DownloadCallback {
    private final NetSpeedButton button;

    DownloadStatusCallback(NetSpeedButton button) {
        this.button = button;
    }

    @Override
    public void checkUpdateCompleted(Boolean hasUpdate, CharSequence message) {
    }

    @Override
    public void downloadCanceled() {
    }

    @Override
    public void downloadCompleted(Boolean success, CharSequence message) {
        // The progress dialog closes on either outcome. On success the helper loads the APK, and
        // on failure a short toast is shown.
        button.progressDialog.dismiss();
        if (success) {
            button.speedHelper.loadApk();
        } else {
            Toast.makeText(button.context, R.string.dialog_downfailed_msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void downloadProgressChanged(int percent) {
        // The percent is passed straight to the dialog as its progress value.
        button.progressDialog.setProgress(percent);
    }
}
