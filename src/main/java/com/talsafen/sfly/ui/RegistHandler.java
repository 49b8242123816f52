/*
 * Runs the verification-code button through a one-second countdown and reports registration
 * results. Message 0 resets countdown to 60, disables the button and starts a chain of self-posted
 * message 4s; each shows the remaining seconds and posts the next. Message 3 ends the chain,
 * restores the button and shows the error.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.talsafen.speed.R;

/**
 * Registration's messages: 0 the code was sent (the countdown starts), 4 a countdown second,
 * 2 registered (back to where registration was opened from), 3 an error to show.
 */
class RegistHandler extends Handler {
    private final RegistActivity activity;

    RegistHandler(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.countdown = 60;
                activity.verifyButton.setEnabled(false);
                removeMessages(4); // the tap already started a chain
                sendEmptyMessage(4);
                break;
            case 4:
                // Example: starting from 60, the button shows 60, 59 and so on down to 1, one per
                // second. The next tick finds 0 and restores the button. A negative count matches
                // neither branch, so the chain ends without changing the button.
                if (activity.countdown > 0) {
                    activity.verifyButton.setText(activity.getString(R.string.verify_code_countdown, activity.countdown));
                    activity.countdown--;
                    sendEmptyMessageDelayed(4, 1000);
                } else if (activity.countdown == 0) {
                    activity.verifyButton.setEnabled(true);
                    activity.verifyButton.setClickable(true);
                    activity.verifyButton.setText(R.string.register_verify_phone_num);
                }
                break;
            case 2:
                Toast.makeText(activity, R.string.regist_success, Toast.LENGTH_SHORT).show();
                activity.setResult(RegistActivity.RESULT_OK);
                activity.finish();
                break;
            case 3:
                // Pending ticks are removed first; otherwise a queued tick would write the
                // countdown over the restored label.
                removeMessages(4);
                activity.verifyButton.setEnabled(true);
                activity.verifyButton.setClickable(true);
                activity.verifyButton.setText(R.string.register_verify_phone_num);
                String text = (String) msg.obj;
                Toast.makeText(activity, TextUtils.isEmpty(text) ? activity.getString(R.string.notNetwork) : text,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
