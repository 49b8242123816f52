package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The VPN could not start for the ad-block screen: its wait ends with the failure.
 */
class ErrorReceiver extends BroadcastReceiver {
    private final AdBlockActivity activity;

    ErrorReceiver(AdBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handler.sendEmptyMessage(4);
    }
}
