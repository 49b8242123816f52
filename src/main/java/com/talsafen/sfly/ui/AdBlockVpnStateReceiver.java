package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The VPN answered the ad-block screen's start: the wait ends and the state is shown.
 */
class AdBlockVpnStateReceiver extends BroadcastReceiver {
    private final AdBlockActivity activity;

    AdBlockVpnStateReceiver(AdBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.vpnRequested = false;
        if (activity.interceptDialog != null) {
            activity.interceptDialog.dismiss();
        }
        activity.handler.sendEmptyMessage(3);
    }
}
