/*
 * An animation listener that writes the NetSpeedButton's fields directly. While the pointer
 * animation runs, it keeps the button's animating flag and the pointer image's visibility in step
 * with it.
 */
package com.talsafen.sfly.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * The pointer's swing: shown and marked running while it turns, hidden again when it stops.
 */
class OutRotateAnimationListener implements Animation.AnimationListener {
    private final NetSpeedButton button;

    OutRotateAnimationListener(NetSpeedButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        button.animating = true;
        button.pointerImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        button.animating = false;
        button.pointerImg.setVisibility(View.INVISIBLE);
        // This runs after animating is cleared and the pointer is hidden, so the button already
        // sees the finished state.
        button.notifyAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
