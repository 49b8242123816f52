/*
 * Opens NetworkInterconnectionActivity from whichever activity it was built with; the activity is
 * kept only to start that screen.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Global acceleration's right title: the already optimised games.
 */
class RightTitleClick implements View.OnClickListener {
    private final Activity activity;

    RightTitleClick(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, NetworkInterconnectionActivity.class));
    }
}
