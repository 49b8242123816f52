/*
 * Chains two animations on the same ImageView: when the first one ends, next starts on that view.
 * The activity passed in is not kept.
 */
package com.talsafen.sfly.ui;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * After the start button's first turn, runs its spin.
 */
class RotateStartListener implements Animation.AnimationListener {
    private final ImageView image;
    private final Animation next;

    RotateStartListener(NetworkInsertInterconnectionActivity activity, ImageView image, Animation next) {
        this.image = image;
        this.next = next;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Starting next here, rather than together with the first, makes the two run one after the
        // other on the same view.
        image.startAnimation(next);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
