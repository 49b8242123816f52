package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PC speed hears the VPN's state: the wait ends and the screen shows whether the proxy runs.
 */
class VpnStateReceiver extends BroadcastReceiver {
    private final PCSpeedActivity activity;

    VpnStateReceiver(PCSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handler.removeMessages(0);
        if (PCSpeedActivity.loadingDialog != null) {
            PCSpeedActivity.loadingDialog.dismiss();
        }
        activity.updateUi();
    }
}
