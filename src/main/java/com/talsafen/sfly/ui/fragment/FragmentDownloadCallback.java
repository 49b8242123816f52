/*
 * Reports the VPN dialog component's download on MainFragmentNEW. Progress moves the fragment's
 * progress dialog while it is showing, and success installs the package through the fragment's
 * speedMonitor downloader. Failure opens a confirm dialog whose retry button is a new
 * VpnPrepareCallback, which starts the download again.
 */
package com.talsafen.sfly.ui.fragment;

import com.talsafen.sfly.update.ConfirmDialog;
import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.speed.R;

/**
 * The VPN dialog component's download on the home tab: progress, then install, or a retry offer.
 */
class FragmentDownloadCallback implements DownloadCallback {
    private final MainFragmentNEW fragment;

    FragmentDownloadCallback(MainFragmentNEW fragment) {
        this.fragment = fragment;
    }

    @Override
    public void checkUpdateCompleted(Boolean hasUpdate, CharSequence message) {
    }

    @Override
    public void downloadCanceled() {
    }

    @Override
    public void downloadCompleted(Boolean success, CharSequence message) {
        // The dialog may have been closed or never built, so both checks guard the dismiss.
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        if (success) {
            fragment.speedMonitor.loadApk();
        } else {
            // A retry reuses the fragment's existing downloader, because VpnPrepareCallback only
            // builds one when speedMonitor is null.
            ConfirmDialog.Confirm(fragment.activity, fragment.activity.getText(R.string.dialog_error_title), "",
                    fragment.activity.getText(R.string.dialog_downfailed_msg), new VpnPrepareCallback(fragment),
                    fragment.activity.getText(R.string.dialog_downfailed_btndown), null);
        }
    }

    @Override
    public void downloadProgressChanged(int percent) {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.setProgress(percent);
        }
    }
}
