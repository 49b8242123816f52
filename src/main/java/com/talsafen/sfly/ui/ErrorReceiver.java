package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The VPN could not start for the ad-block screen: its wait ends with the failure.
 */
class ErrorReceiver extends BroadcastReceiver {
    private final AdBlockActivity activity;
    private final WifiControlActivity wifiControl;

    ErrorReceiver(AdBlockActivity activity) {
        this.activity = activity;
        this.wifiControl = null;
    }

    /** The old Wi-Fi screen: its wait ends and its switch shows off. */
    ErrorReceiver(WifiControlActivity wifiControl) {
        this.activity = null;
        this.wifiControl = wifiControl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (wifiControl != null) {
            if (wifiControl.vpnDialog != null) {
                wifiControl.vpnDialog.dismiss();
            }
            wifiControl.updateSwitchState(false);
            return;
        }
        activity.handler.sendEmptyMessage(4);
    }
}
