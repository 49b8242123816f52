/*
 * Runs when the fade-out ends and takes the three faded views out of the layout in one step.
 */
package com.talsafen.sfly.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * The arc, the speed and the background have faded out: they go.
 */
class AlphaOutListener implements Animation.AnimationListener {
    private final SpeedupAnimaActivity activity;

    AlphaOutListener(SpeedupAnimaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE also frees the space the views held, and hiding only at the
        // end lets the fade play in full first.
        activity.drawArcView.setVisibility(View.GONE);
        activity.speedText.setVisibility(View.GONE);
        activity.bgImage.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
