/*
 * Makes the result's top bar visible as its fade-in starts, so the animation has a shown view to
 * fade.
 */
package com.talsafen.sfly.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * The result's top bar fades in.
 */
class AlphaInListener implements Animation.AnimationListener {
    private final SpeedupAnimaActivity activity;

    AlphaInListener(SpeedupAnimaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Setting visibility at the start rather than the end keeps the bar from appearing only
        // after the fade has finished.
        activity.speedUpTop.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
