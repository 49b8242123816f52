package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The VPN answered the ad-security screen's start: the wait ends and the state is shown.
 */
class AdSecurityVpnStateReceiver extends BroadcastReceiver {
    private final AdSecurityActivity activity;

    AdSecurityVpnStateReceiver(AdSecurityActivity activity) {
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
