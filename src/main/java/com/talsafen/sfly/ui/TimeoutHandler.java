package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talsafen.speed.R;

/**
 * The VPN did not answer the net security screen (4): the wait ends; if the start was still
 * awaited, its failure is shown.
 */
class TimeoutHandler extends Handler {
    private final NetSecurityActivity activity;

    TimeoutHandler(NetSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 4) {
            return;
        }
        if (activity.adDialog != null && activity.adDialog.isShowing()) {
            activity.adDialog.dismiss();
        }
        if (activity.vpnRequested) {
            activity.vpnRequested = false;
            Toast.makeText(activity, R.string.start_vpn_fail, Toast.LENGTH_SHORT).show();
        }
        activity.refreshStatus();
    }
}
