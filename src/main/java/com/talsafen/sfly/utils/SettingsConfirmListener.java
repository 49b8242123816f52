package com.talsafen.sfly.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens the system settings, where the app is kept alive.
 */
class SettingsConfirmListener implements View.OnClickListener {
    private final Activity activity;

    SettingsConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
    }
}
