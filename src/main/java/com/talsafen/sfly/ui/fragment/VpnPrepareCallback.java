/*
 * Confirm-button handler that starts the VPN dialog component's download on MainFragmentNEW. The
 * fragment's progress dialog and ApkDownloader are built on first use and kept, so retries from
 * FragmentDownloadCallback reuse them. The fragment's downloadListener then receives the progress
 * and the result.
 */
package com.talsafen.sfly.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.talsafen.sfly.update.ApkDownloader;
import com.talsafen.speed.R;

/**
 * Confirmed: downloads the VPN dialog component with a progress dialog.
 */
class VpnPrepareCallback implements DialogInterface.OnClickListener {
    /**
     * Package location handed to the downloader once, when it is first created.
     */
    static final String VPN_DIALOGS_APK = "http://cdn.example/static/VpnDialogs_v1.0.apk";

    private final MainFragmentNEW fragment;

    VpnPrepareCallback(MainFragmentNEW fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.progressDialog == null) {
            fragment.progressDialog = new ProgressDialog(fragment.activity);
            // Touching outside does not close the dialog, so it stays up until the download ends.
            fragment.progressDialog.setCanceledOnTouchOutside(false);
            fragment.progressDialog.setMessage(fragment.activity.getText(R.string.dialog_downvpn_loading_message));
            fragment.progressDialog.setIndeterminate(false);
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            fragment.progressDialog.setMax(100);
        }
        // Progress is reset on every click so a retry does not start from the last value.
        fragment.progressDialog.setProgress(0);
        fragment.progressDialog.show();
        if (fragment.speedMonitor == null) {
            fragment.speedMonitor = new ApkDownloader(fragment.activity, fragment.downloadListener);
            fragment.speedMonitor.setApkUlr(VPN_DIALOGS_APK);
        }
        fragment.speedMonitor.downloadPackage();
    }
}
