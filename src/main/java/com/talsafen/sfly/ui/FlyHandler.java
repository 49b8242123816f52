/*
 * Main-thread handler that LoadGamesTask signals with what 0 once the games are split. It closes
 * the activity's static loading dialog and redraws the groups.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The games are split: the groups are shown.
 */
class FlyHandler extends Handler {
    private final OverseasFlyActivity activity;

    FlyHandler(OverseasFlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            OverseasFlyActivity.loadingDialog.dismiss();
            activity.refreshGroups();
        }
    }
}
