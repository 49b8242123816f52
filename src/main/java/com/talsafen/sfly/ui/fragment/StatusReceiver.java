package com.talsafen.sfly.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * The tiled home's broadcasts: the VPN's state ends the wait and redraws it, a status reply
 * redraws the tiles, a network change the speed button.
 */
class StatusReceiver extends BroadcastReceiver {
    private final MainFragmentNEW1 fragment;

    StatusReceiver(MainFragmentNEW1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            fragment.netStatusUpdate();
        } else if (action.endsWith("VPN_STATE_CHANGE")) {
            MainFragmentNEW1.dismissPro();
            fragment.vpnStatusUpdate();
        } else {
            fragment.refreshUi();
        }
    }
}
