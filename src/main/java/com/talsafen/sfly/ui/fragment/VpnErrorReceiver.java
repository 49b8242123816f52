package com.talsafen.sfly.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talsafen.speed.R;

/**
 * The VPN could not start: the home tab says so and shows it stopped.
 */
class VpnErrorReceiver extends VpnStateReceiver {

    VpnErrorReceiver(MainFragmentNEW fragment) {
        super(fragment);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, R.string.vpn_start_error, Toast.LENGTH_SHORT).show();
        super.onReceive(context, intent);
    }
}
