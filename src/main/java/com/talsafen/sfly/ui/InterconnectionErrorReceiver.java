/*
 * Broadcast receiver for global acceleration's VPN start failures. On any broadcast it clears the
 * activity's animating flag, so the start can be tried again, and shows a toast.
 */
package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talsafen.speed.R;

/**
 * The VPN failed to start: global acceleration says so and allows another try.
 */
class InterconnectionErrorReceiver extends BroadcastReceiver {
    private final NetworkInsertInterconnectionActivity activity;

    InterconnectionErrorReceiver(NetworkInsertInterconnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.animating = false;
        Toast.makeText(activity, R.string.start_vpn_fail, Toast.LENGTH_SHORT).show();
    }
}
