/*
 * Listens for the local VPN's state broadcast and a status broadcast for WifiControlActivity1.
 * Only a CONNECTED state changes anything: it replaces any pending reset message with a fresh one,
 * so MSG_RESET runs once for this event, and it marks the activity as connected. A DISCONNECTED
 * state and the status broadcast are only logged.
 */
package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.vpn.LocalVpnService;

class WifiControlVpnStateReceiver extends BroadcastReceiver {
    final WifiControlActivity1 activity;

    WifiControlVpnStateReceiver(WifiControlActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are dropped before any comparison.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE".equals(action)) {
            // A missing extra gives null, which matches neither state, so nothing happens.
            LocalVpnService.VpnState state = (LocalVpnService.VpnState) intent.getSerializableExtra("vpn_state");
            if (LocalVpnService.VpnState.CONNECTED == state) {
                // Removing first keeps repeated CONNECTED broadcasts from queuing several resets.
                activity.handler.removeMessages(WifiControlActivity1.MSG_RESET);
                activity.handler.sendEmptyMessage(WifiControlActivity1.MSG_RESET);
                activity.vpnConnected = true;
                Logger.logV("Receive VPN_STATE_CHANGE CONNECTED");
                return;
            }
            if (LocalVpnService.VpnState.DISCONNECTED == state) {
                Logger.logV("Receive VPN_STATE_CHANGE DISCONNECTED");
                return;
            }
        } else if ("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION".equals(action)) {
            Logger.logV("receive com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
            return;
        }
    }
}
