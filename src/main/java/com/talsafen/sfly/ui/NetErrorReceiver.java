package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The VPN could not start for the net security screen: its wait ends with the failure.
 */
class NetErrorReceiver extends BroadcastReceiver {
    private final NetSecurityActivity activity;

    NetErrorReceiver(NetSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.timeoutHandler.sendEmptyMessage(4);
    }
}
