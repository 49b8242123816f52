package com.talsafen.sfly.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.speed.R;

/**
 * The speed button's timers. 0: the 3 s guard is over; 1: the start has run 21 s, so the wait
 * ends and the button shows the state the VPN has reached; 2: the refresh of the network name
 * and, while connected, of the blocked-ad count and speed-up figure, repeated each second.
 */
class SpeedUiHandler extends Handler {
    private final NetSpeedButton button;

    SpeedUiHandler(NetSpeedButton button) {
        super(Looper.getMainLooper());
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            NetSpeedButton.powerEnabled = true;
            break;
        case 1:
            button.notifyAnimationEnd();
            button.updateUIByVpnStatus(AppUtils.isVpnRealConnected());
            break;
        case 2:
            button.updateNetworkName();
            if (AppUtils.isVpnRealConnected()) {
                button.speedTimeText.setText(button.context.getString(R.string.adblock_times, button.getAdRecodeTimes()));
                button.setWifiControl();
            }
            sendEmptyMessageDelayed(2, 1000L);
            break;
        }
    }
}
