package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The old Wi-Fi screen's speed test ended (message 1): the figures are shown.
 */
class SpeedHandler extends Handler {
    private final WifiControlActivity activity;

    SpeedHandler(WifiControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.updateSpeedDisplay();
        }
    }
}
