package com.talsafen.sfly.ui;

import android.content.DialogInterface;

class RetryDownloadClickListener implements DialogInterface.OnClickListener
{
    final VpnDownloadListener listener;

    RetryDownloadClickListener(VpnDownloadListener vpndownloadlistener)
    {
        listener = vpndownloadlistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        listener.activity.progressListener.downloadPackage();
    }
}
