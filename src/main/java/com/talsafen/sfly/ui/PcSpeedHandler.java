/*
 * Handles the PC speed screen's connection timeout, the only message it reacts to; other codes are
 * ignored.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talsafen.speed.R;

/**
 * PC speed's message 0: the VPN did not connect within 25 s.
 */
class PcSpeedHandler extends Handler {
    private final PCSpeedActivity activity;

    PcSpeedHandler(PCSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Closes the static loading dialog if one exists, reports the failure and redraws the
        // screen's state.
        if (msg.what == 0) {
            if (PCSpeedActivity.loadingDialog != null) {
                PCSpeedActivity.loadingDialog.dismiss();
            }
            Toast.makeText(activity, R.string.start_vpn_fail, Toast.LENGTH_SHORT).show();
            activity.updateUi();
        }
    }
}
