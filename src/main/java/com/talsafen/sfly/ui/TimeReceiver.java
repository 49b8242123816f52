package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Each minute: checks that the VPN is still up, so the screens do not show a dead tunnel.
 */
class TimeReceiver extends BroadcastReceiver {
    private final MainActivityNEW activity;

    TimeReceiver(MainActivityNEW activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.checkVpnState();
    }
}
