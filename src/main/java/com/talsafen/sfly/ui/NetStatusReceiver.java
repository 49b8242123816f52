package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The VPN answered the net security screen: the wait ends and the state is shown.
 */
class NetStatusReceiver extends BroadcastReceiver {
    private final NetSecurityActivity activity;

    NetStatusReceiver(NetSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.vpnRequested = false;
        if (activity.adDialog != null) {
            activity.adDialog.dismiss();
        }
        activity.refreshStatus();
    }
}
