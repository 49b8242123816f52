package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The drawer home's messages. 3 (DismissProID): the start wait is over; 4: two seconds after a
 * speed button tap the rows show the new state; 5 (UpdateFlowID): a speed test finished, the
 * Wi-Fi row shows its figure.
 */
class MainUiHandler extends Handler {
    private final NewMainFragment fragment;

    MainUiHandler(NewMainFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case NewMainFragment.DismissProID:
            NewMainFragment.dismissPro();
            break;
        case 4:
            fragment.refreshMainUi();
            break;
        case NewMainFragment.UpdateFlowID:
            fragment.updateWifiImproveText();
            break;
        }
    }
}
