package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The user status or the VPN state changed: the service gets the user's state again and the
 * notification is refreshed.
 */
class StatusReceiver extends BroadcastReceiver {
    private final MainActivityNEW activity;

    StatusReceiver(MainActivityNEW activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MainHandler.pushConfig();
        activity.sendUpdateNotification();
    }
}
