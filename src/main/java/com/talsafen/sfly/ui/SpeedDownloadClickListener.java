/*
 * On the dialog's confirm, shows a horizontal progress dialog running 0 to 100 and starts an
 * ApkDownloader download. Both objects are kept on the activity and built only once, so later taps
 * reuse them. Progress and completion go to the activity's speedListener.
 */
package com.talsafen.sfly.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.talsafen.sfly.update.ApkDownloader;
import com.talsafen.speed.R;

/**
 * The old Wi-Fi screen's offer of the system VPN dialogs: downloads them with a progress dialog.
 */
class SpeedDownloadClickListener implements DialogInterface.OnClickListener {
    private final WifiControlActivity activity;

    SpeedDownloadClickListener(WifiControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Built lazily on the first tap; later taps only show it again.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setMessage(activity.getText(R.string.dialog_downvpn_loading_message));
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // A max of 100 matches the percent value that download progress sets on this dialog.
            activity.progressDialog.setMax(100);
        }
        activity.progressDialog.show();
        if (activity.speedTester == null) {
            activity.speedTester = new ApkDownloader(activity, activity.speedListener);
            // The URL is set only when the downloader is first created.
            activity.speedTester.setApkUlr("http://cdn.example/static/VpnDialogs_v1.0.apk");
        }
        // Runs on every tap, including repeated taps on the same downloader.
        activity.speedTester.downloadPackage();
    }
}
