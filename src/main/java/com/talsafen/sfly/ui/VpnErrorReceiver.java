package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talsafen.speed.R;

/**
 * The VPN could not start: the drawer screen's wait ends, it says so and its home shows stopped.
 */
class VpnErrorReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    VpnErrorReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NewMainFragment.dismissPro();
        Toast.makeText(context, R.string.vpn_start_error, Toast.LENGTH_SHORT).show();
        activity.mainFragment.vpnStatusUpdate(false);
    }
}
