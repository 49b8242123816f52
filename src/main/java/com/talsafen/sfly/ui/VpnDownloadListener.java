package com.talsafen.sfly.ui;

import com.talsafen.sfly.update.ConfirmDialog;
import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.speed.R;

class VpnDownloadListener implements DownloadCallback {
    final WifiControlActivity1 activity;

    VpnDownloadListener(WifiControlActivity1 wifictrlactivity1) {
        activity = wifictrlactivity1;
    }

    @Override
    public void checkUpdateCompleted(Boolean boolean1, CharSequence charsequence) {
    }

    @Override
    public void downloadCanceled() {
    }

    @Override
    public void downloadCompleted(Boolean boolean1, CharSequence charsequence) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (boolean1.booleanValue()) {
            activity.progressListener.loadApk();
        } else {
            ConfirmDialog.Confirm(activity, R.string.dialog_error_title, R.string.dialog_downfailed_msg, R.string.dialog_downfailed_btndown, new RetryDownloadClickListener(this), R.string.dialog_downfailed_btnnext, null);
        }
    }

    @Override
    public void downloadProgressChanged(int i) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.setProgress(i);
        }
    }
}
