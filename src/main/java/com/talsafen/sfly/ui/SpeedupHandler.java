/*
 * Runs the speed-up screen's animation as a chain of delayed messages to itself. Message 1 repeats
 * until every stage title has shown, then computes the result and starts message 2. Message 2
 * repeats until the arc is full, then fills in the summary. The handler and the activity share
 * progressIndex, speedFactor and speedBitResult, and the first message 1 must come from outside.
 */
package com.talsafen.sfly.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.speed.R;

/**
 * The speed-up animation: message 1 steps through the three stages (one every 600 ms), message 2
 * counts the measured top speed up on the arc, then the result is shown.
 */
class SpeedupHandler extends Handler {
    private final SpeedupAnimaActivity activity;
    private final Animation maskAnimation;
    private final AnimationDrawable water;

    SpeedupHandler(SpeedupAnimaActivity activity, Animation maskAnimation, AnimationDrawable water) {
        this.activity = activity;
        this.maskAnimation = maskAnimation;
        this.water = water;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // progressIndex counts the stages shown. With three titles, indexes 0, 1 and 2 show
            // 600 ms apart, and the fourth message moves on to the result.
            if (activity.progressIndex < activity.speedTitles.length) {
                activity.descText.setText(activity.speedTitles[activity.progressIndex]);
                activity.centerIcon.setImageResource(activity.speedIcons[activity.progressIndex]);
                activity.progressIndex++;
                sendEmptyMessageDelayed(1, 600);
                return;
            }
            maskAnimation.cancel();
            // The top speed is kept per network: under the Wi-Fi name, or under a fixed key when
            // not on Wi-Fi.
            String network = AppUtils.isWifi() ? WifiUtils.getWifiName(activity) : "4G_line";
            Long max = PreferenceStore.getInstance().getWifiOpenVpenMax(network);
            // The stored maximum is scaled by randomMin and truncated to a long; a missing value
            // gives 0. For example, a max of 1000 with randomMin 0.8 gives 800.
            activity.speedBitResult = max == null ? 0 : (long) (max * activity.randomMin);
            activity.drawArcView.setVisibility(View.VISIBLE);
            activity.speedText.setVisibility(View.VISIBLE);
            sendEmptyMessage(2);
        } else if (msg.what == 2) {
            // Each pass adds 0.1, capped at 1, so starting from 0 the arc fills in about ten
            // steps, 100 ms apart.
            activity.speedFactor = Math.min(1f, activity.speedFactor + 0.1f);
            activity.drawArcView.setProgress(activity.speedFactor);
            activity.updateSpeedText();
            // The min cap lets speedFactor land exactly on 1, which ends the loop.
            if (activity.speedFactor < 1f) {
                sendEmptyMessageDelayed(2, 100);
                return;
            }
            water.stop();
            activity.statusText01.setText(R.string.speedup_complete);
            activity.netMaxFlowText.setText(AppUtils.getk2String(activity.speedBitResult));
            activity.flowPercentText.setText(AppUtils.getFlowStyle(activity.speedBitResult) + "%");
            activity.adPercentText.setText(String.valueOf(VpnManager.getNetBlockNum()));
            activity.startExitAnimation();
        }
    }
}
