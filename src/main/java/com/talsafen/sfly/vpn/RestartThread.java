package com.talsafen.sfly.vpn;

import android.content.Context;

/**
 * Restarts the VPN: waits until the stop has taken effect, then starts it again.
 */
class RestartThread extends Thread {
    private final Context context;

    RestartThread(Context context) {
        super("vpn-restart");
        this.context = context;
    }

    @Override
    public void run() {
        for (int i = 0; i < 50 && LocalVpnService.isRunning; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        LocalVpnService.sendVpnStartIntent(context);
    }
}
