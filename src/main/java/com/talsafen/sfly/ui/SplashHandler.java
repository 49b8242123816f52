package com.talsafen.sfly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talsafen.speed.R;

/**
 * The splash's main-thread messages: 1 leaves the splash (to the guide on first use, else to the
 * main screen), 2 shows the network-error toast and then leaves too. Only the first of them
 * leaves; later ones find the splash finishing.
 */
class SplashHandler extends Handler {
    private final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == SplashActivity.MSG_NETWORK_ERROR) {
            Toast.makeText(activity, R.string.notNetwork, Toast.LENGTH_SHORT).show();
        }
        if (activity.isFirstUse()) {
            activity.getSharedPreferences("SplashPrefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("isFirstUse", false).commit();
            activity.startActivity(new Intent(activity, GuideActivity.class));
            activity.finish();
        } else {
            activity.navigateToMain();
        }
    }
}
