package com.talsafen.sfly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The older home screen's speed button: the speed button with its hint under it shown or hidden.
 * ready: the button may start the VPN again (the notification's start sets it).
 */
public class SpeedButton extends NetSpeedButton {
    public static boolean ready = true;

    public SpeedButton(Context context) {
        super(context);
    }

    public SpeedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTryTvVisible(boolean visible) {
        speedImproveText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
