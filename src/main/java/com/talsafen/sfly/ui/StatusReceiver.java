package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;

/**
 * The user status or the VPN state changed: the service gets the user's state again and the
 * notification is refreshed.
 */
class StatusReceiver extends BroadcastReceiver {
    private final MainActivityNEW activity;
    private final WifiControlActivity wifiControl;

    StatusReceiver(MainActivityNEW activity) {
        this.activity = activity;
        this.wifiControl = null;
    }

    /** The old Wi-Fi screen: once the VPN is up on Wi-Fi, its switch shows on and the speed test runs. */
    StatusReceiver(WifiControlActivity wifiControl) {
        this.activity = null;
        this.wifiControl = wifiControl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (wifiControl != null) {
            boolean on = VpnManager.isVpnConnected() && AppUtils.isWifi();
            wifiControl.updateSwitchState(on);
            if (on) {
                wifiControl.startSpeedTest();
            }
            return;
        }
        MainHandler.pushConfig();
        activity.sendUpdateNotification();
    }
}
