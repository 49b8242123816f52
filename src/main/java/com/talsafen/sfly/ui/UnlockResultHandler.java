/*
 * Runs on the unlock screen's main thread, handling both server replies and the screen's own
 * countdown ticks. Message 0 starts the countdown, and message 4 re-sends itself each second until
 * it reaches zero, then re-enables the code button. countdown is the only state, and it is shared
 * between ticks.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.speed.R;

/**
 * The unlock screen's messages: 0 the code was sent (a 60 s countdown on its button, 4 each
 * second), 1 it could not be sent, 2 unlocked (the screen closes), 3 refused (obj the reason).
 */
class UnlockResultHandler extends Handler {
    private final UnlockInternationlActivity activity;
    private int countdown;

    UnlockResultHandler(UnlockInternationlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for every message, including each countdown tick, so any wait dialog closes on the
        // first message that arrives.
        DialogHelper.getInstance().dismissDialog();
        switch (msg.what) {
            case 0:
                // Starting at 60, the ticks show 60 down to 1, about one per second, and the 61st
                // tick brings the button back.
                countdown = 60;
                activity.verifyCodeButton.setEnabled(false);
                sendEmptyMessage(4);
                break;
            case 4:
                if (countdown > 0) {
                    // countdown-- passes the value before decrementing, so 60 is shown first and 1
                    // last.
                    activity.verifyCodeButton.setText(activity.getString(R.string.verify_code_countdown, countdown--));
                    sendEmptyMessageDelayed(4, 1000);
                } else {
                    activity.verifyCodeButton.setEnabled(true);
                    activity.verifyCodeButton.setText(R.string.register_verify_phone_num);
                }
                break;
            case 1:
                Toast.makeText(activity, R.string.notNetwork, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(activity, R.string.unlock_already, Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case 3:
                String reason = (String) msg.obj;
                // An empty or null reason falls back to the network error text.
                Toast.makeText(activity, TextUtils.isEmpty(reason) ? activity.getString(R.string.notNetwork) : reason,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
