/*
 * Applies NetworkedControlActivity's Wi-Fi switch off the main thread. The button's tag gives the
 * current state and the adapter is told to set Wi-Fi control to it. The button flip and the wait
 * dialog's dismissal go back to the UI thread.
 */
package com.talsafen.sfly.ui;

/**
 * The Wi-Fi switch: blocks every listed app, or lifts the block when it is on.
 */
class WifiControlThread extends Thread {
    private final NetworkedControlActivity activity;

    WifiControlThread(NetworkedControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A missing or non-Boolean tag counts as off.
        final boolean on = Boolean.TRUE.equals(activity.wifiButton.getTag());
        if (activity.adapter != null) {
            activity.adapter.setWifiControl(on);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setToggleState(activity.wifiButton, !on);
                if (NetworkedControlActivity.waitDialog != null) {
                    NetworkedControlActivity.waitDialog.dismiss();
                }
            }
        });
    }
}
