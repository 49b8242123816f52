package com.talsafen.sfly.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The tiled home's messages. 4: the tiles show the current state (two seconds after a speed
 * button tap, or once the game list is in); 5: a speed test finished, the Wi-Fi tile shows it.
 */
class MainFragmentHandler extends Handler {
    private final MainFragmentNEW1 fragment;

    MainFragmentHandler(MainFragmentNEW1 fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4) {
            fragment.refreshUi();
        } else if (msg.what == 5) {
            fragment.updateWifiTips();
        }
    }
}
