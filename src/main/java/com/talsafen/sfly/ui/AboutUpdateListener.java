/*
 * Acts as both the update-check callback and the download callback for the About screen. onUpdate
 * reads AppConfig.needUpdate and the activity's static updateChecker. When the user confirms, it
 * creates the downloader with itself as the callback, so downloadCompleted later installs through
 * that same downloader.
 */
package com.talsafen.sfly.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.talsafen.sfly.update.ApkDownloader;
import com.talsafen.sfly.update.AppConfig;
import com.talsafen.sfly.update.ConfirmDialog;
import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.sfly.update.Identifier;
import com.talsafen.speed.R;

/**
 * The About screen's update check result: a newer version is offered and, when taken, downloaded
 * and handed to the installer; otherwise the app is the newest.
 */
class AboutUpdateListener implements Identifier, DownloadCallback {
    private final AboutActivity activity;
    /**
     * Set only when the user accepts the dialog; downloadCompleted relies on it being set by then.
     */
    private ApkDownloader downloader;

    AboutUpdateListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate() {
        if (!AppConfig.needUpdate) {
            Toast.makeText(activity, R.string.update_newest, Toast.LENGTH_SHORT).show();
            return;
        }
        // The version name is filled into update_found for the message, and the second button is
        // given no listener.
        ConfirmDialog.Confirm(activity, activity.getText(R.string.about_update_check), "",
                activity.getString(R.string.update_found, AboutActivity.updateChecker.getVersionName()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloader = new ApkDownloader(activity, AboutUpdateListener.this);
                        downloader.setApkUlr(AboutActivity.updateChecker.getApkUrl());
                        downloader.downloadPackage();
                    }
                }, activity.getText(R.string.dialog_update_btnnext), null);
    }

    @Override
    public void checkUpdateCompleted(Boolean hasUpdate, CharSequence message) {
    }

    @Override
    public void downloadCanceled() {
    }

    @Override
    public void downloadCompleted(Boolean success, CharSequence message) {
        // Only the final result is acted on; progress, cancel and the check-completed callback do
        // nothing here.
        if (success) {
            downloader.loadApk();
        } else {
            Toast.makeText(activity, R.string.dialog_downfailed_msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void downloadProgressChanged(int percent) {
    }
}
