/*
 * Ends the start button's animation chain: when the animation stops, the activity's animating flag
 * is cleared and the VPN start is requested.
 */
package com.talsafen.sfly.ui;

import android.view.animation.Animation;

/**
 * When the start button's spin ends, the VPN starts.
 */
class RotateEndListener implements Animation.AnimationListener {
    private final NetworkInsertInterconnectionActivity activity;

    RotateEndListener(NetworkInsertInterconnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cleared first, so the screen no longer counts as animating by the time startVpn(true)
        // runs.
        activity.animating = false;
        activity.startVpn(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
