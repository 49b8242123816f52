/*
 * Receives download callbacks and mirrors them in WifiControlActivity1's progress dialog. Progress
 * updates move the bar; completion closes the dialog and then either calls loadApk on success or
 * shows a retry dialog on failure. Update checks and cancellation do nothing.
 */
package com.talsafen.sfly.ui;

import com.talsafen.sfly.update.ConfirmDialog;
import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.speed.R;

class VpnDownloadListener implements DownloadCallback {
    final WifiControlActivity1 activity;

    VpnDownloadListener(WifiControlActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void checkUpdateCompleted(Boolean success, CharSequence message) {
    }

    @Override
    public void downloadCanceled() {
    }

    @Override
    public void downloadCompleted(Boolean success, CharSequence message) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // success is a boxed Boolean, so a null value would throw when it is unboxed here.
        if (success) {
            activity.progressListener.loadApk();
        } else {
            // The first button runs RetryDownloadClickListener; the second is given a null
            // listener.
            ConfirmDialog.Confirm(activity, R.string.dialog_error_title, R.string.dialog_downfailed_msg, R.string.dialog_downfailed_btndown, new RetryDownloadClickListener(this), R.string.dialog_downfailed_btnnext, null);
        }
    }

    @Override
    public void downloadProgressChanged(int progress) {
        // Progress updates are dropped while the dialog is missing or not showing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.setProgress(progress);
        }
    }
}
