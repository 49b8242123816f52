package com.talsafen.sfly.ui;

import android.view.animation.Animation;

/**
 * When the start button's spin ends, the VPN starts.
 */
class rotateEndListener implements Animation.AnimationListener {
    private final NetworkInsertInterconnectionActivity activity;

    rotateEndListener(NetworkInsertInterconnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animating = false;
        activity.startVpn(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
