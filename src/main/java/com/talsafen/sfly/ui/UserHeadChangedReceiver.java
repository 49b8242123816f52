package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A new head photo was uploaded: the drawer screen fetches and keeps it.
 */
class UserHeadChangedReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    UserHeadChangedReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadUserIcon();
    }
}
