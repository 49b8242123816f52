package com.talsafen.sfly.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * The VPN reported its state (or the user status arrived): the home tab shows it and takes taps
 * again.
 */
class VpnStateReceiver extends BroadcastReceiver {
    private final MainFragmentNEW fragment;

    VpnStateReceiver(MainFragmentNEW fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.uiHandler.removeMessages(2);
        fragment.clickLocked = false;
        fragment.openingView.setVisibility(View.GONE);
        fragment.refreshVpnState(false);
    }
}
