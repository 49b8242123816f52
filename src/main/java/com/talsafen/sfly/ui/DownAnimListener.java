package com.talsafen.sfly.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * The result panel has come in: it shows, and the screen may be left.
 */
class DownAnimListener implements Animation.AnimationListener {
    private final SpeedupAnimaActivity activity;

    DownAnimListener(SpeedupAnimaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.openAdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        SpeedupAnimaActivity.finishAllowed = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
