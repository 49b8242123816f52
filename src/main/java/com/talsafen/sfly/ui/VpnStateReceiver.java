package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * PC speed hears the VPN's state: the wait ends and the screen shows whether the proxy runs.
 */
class VpnStateReceiver extends BroadcastReceiver {
    private final PCSpeedActivity activity;
    private final MainActivity main;

    VpnStateReceiver(PCSpeedActivity activity) {
        this.activity = activity;
        this.main = null;
    }

    /**
     * The drawer screen: its home follows the VPN and the network, its header the user's status.
     */
    VpnStateReceiver(MainActivity main) {
        this.activity = null;
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (main != null) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                main.mainFragment.netStatusUpdate();
            } else if (action.endsWith("VPN_STATE_CHANGE")) {
                NewMainFragment.dismissPro();
                main.mainFragment.vpnStatusUpdate();
            } else {
                main.mainHandler.sendEmptyMessage(1);
            }
            return;
        }
        activity.handler.removeMessages(0);
        if (PCSpeedActivity.loadingDialog != null) {
            PCSpeedActivity.loadingDialog.dismiss();
        }
        activity.updateUi();
    }
}
