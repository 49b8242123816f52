package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The VPN or the user's status changed: global acceleration redraws its state.
 */
class InterconnectionStateReceiver extends BroadcastReceiver {
    private final NetworkInsertInterconnectionActivity activity;

    InterconnectionStateReceiver(NetworkInsertInterconnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.animating = false;
        activity.refreshVipState();
    }
}
