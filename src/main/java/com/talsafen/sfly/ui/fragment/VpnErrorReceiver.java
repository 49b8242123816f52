package com.talsafen.sfly.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talsafen.speed.R;

/**
 * The VPN could not start: the home tab says so and shows it stopped.
 */
class VpnErrorReceiver extends BroadcastReceiver {
    private final MainFragmentNEW fragment;

    VpnErrorReceiver(MainFragmentNEW fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.uiHandler.removeMessages(2);
        fragment.clickLocked = false;
        fragment.openingView.setVisibility(View.GONE);
        Toast.makeText(context, R.string.vpn_start_error, Toast.LENGTH_SHORT).show();
        fragment.refreshVpnState(false);
    }
}
