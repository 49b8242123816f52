package com.talsafen.sfly.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * The title bar's back: acts as the back key of its screen.
 */
class TitleClickListener implements View.OnClickListener {
    private final Activity activity;

    TitleClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.finish();
    }
}
