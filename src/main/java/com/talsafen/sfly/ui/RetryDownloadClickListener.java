/*
 * Retry button of the download-failed dialog: it reaches the activity through the
 * VpnDownloadListener that created it and calls downloadPackage again on the same downloader.
 */
package com.talsafen.sfly.ui;

import android.content.DialogInterface;

class RetryDownloadClickListener implements DialogInterface.OnClickListener
{
    final VpnDownloadListener listener;

    RetryDownloadClickListener(VpnDownloadListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        listener.activity.progressListener.downloadPackage();
    }
}
