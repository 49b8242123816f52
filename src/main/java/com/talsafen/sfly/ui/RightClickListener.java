package com.talsafen.sfly.ui;

import android.content.Intent;
import android.view.View;

/**
 * The web page's close: leaves the page (to the start when the main screen never opened).
 */
class RightClickListener implements View.OnClickListener {
    private final WebLoadActivity activity;

    RightClickListener(WebLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!MainActivityNEW.isInitialized) {
            activity.startActivity(new Intent(activity, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        activity.finish();
    }
}
