/*
 * Background thread behind the mobile-data switch. It reads the switch's tag and applies it to the
 * adapter off the UI thread, then flips the switch and closes the shared wait dialog on the UI
 * thread.
 */
package com.talsafen.sfly.ui;

/**
 * The mobile-data switch: blocks every listed app, or lifts the block when it is on.
 */
class DataControlThread extends Thread {
    private final NetworkedControlActivity activity;

    DataControlThread(NetworkedControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A tag that is not exactly Boolean.TRUE, null included, counts as off; the switch is then
        // shown as the opposite of this value.
        final boolean on = Boolean.TRUE.equals(activity.dataButton.getTag());
        if (activity.adapter != null) {
            activity.adapter.setNetControl(on);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setToggleState(activity.dataButton, !on);
                if (NetworkedControlActivity.waitDialog != null) {
                    NetworkedControlActivity.waitDialog.dismiss();
                }
            }
        });
    }
}
