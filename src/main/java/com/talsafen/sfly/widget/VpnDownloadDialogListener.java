/*
 * Answers a dialog's confirm click by showing a horizontal progress dialog that runs from 0 to 100
 * and starting a package download through an ApkDownloader. The downloader reports to the button's
 * status listener. The progress dialog and the downloader are both kept on the NetSpeedButton, so
 * the listener holds no state of its own.
 */
package com.talsafen.sfly.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.talsafen.sfly.update.ApkDownloader;
import com.talsafen.speed.R;

/**
 * The speed button's offer of the system VPN dialogs: downloads them with a progress dialog.
 */
class VpnDownloadDialogListener implements DialogInterface.OnClickListener {
    private final NetSpeedButton button;

    VpnDownloadDialogListener(NetSpeedButton button) {
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both objects are built only on the first click. A later click shows the same dialog
        // again and reruns the same download.
        if (button.progressDialog == null) {
            button.progressDialog = new ProgressDialog(button.context);
            button.progressDialog.setMessage(button.context.getText(R.string.dialog_downvpn_loading_message));
            button.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            button.progressDialog.setMax(100);
        }
        button.progressDialog.show();
        if (button.speedHelper == null) {
            // The cast needs the button's context to be an Activity; with any other context it
            // throws ClassCastException.
            button.speedHelper = new ApkDownloader((Activity) button.context, button.statusListener);
            button.speedHelper.setApkUlr("http://cdn.example/static/VpnDialogs_v1.0.apk");
        }
        button.speedHelper.downloadPackage();
    }
}
