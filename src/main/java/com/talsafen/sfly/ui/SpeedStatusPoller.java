/*
 * Requests the speed status with speedHandler as the target, then reposts itself on pollHandler,
 * so once posted it repeats until it is removed from that handler.
 */
package com.talsafen.sfly.ui;

import com.talsafen.sfly.manager.ServerRequests;

class SpeedStatusPoller implements Runnable {
    final BarActivity activity;

    SpeedStatusPoller(BarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ServerRequests.getSpeedStatus(activity.speedHandler);
        // poll again in five minutes
        activity.pollHandler.postDelayed(this, 300000L);
    }
}
