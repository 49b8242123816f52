/*
 * Main-thread handler that RegistEmailActivity posts its registration result to; success replaces
 * the screen, failure only shows a toast.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.talsafen.speed.R;

/**
 * Email registration's messages: 0 registered (the mail-sent screen with the address), 1 failed
 * (the server's message, or a network error).
 */
class EmailHandler extends Handler {
    private final RegistEmailActivity activity;

    EmailHandler(RegistEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any what other than 0 is treated as a failure.
        if (msg.what == 0) {
            Intent intent = new Intent(activity, RegistSuccessActivity.class);
            // The address is read from the input field when the message arrives, not taken from
            // the request.
            intent.putExtra("key_regist_email", activity.emailInput.getText().toString());
            activity.startActivity(intent);
            // finish removes the registration screen, so back does not return to it.
            activity.finish();
        } else {
            String text = (String) msg.obj;
            // obj must be a String or null; null or empty falls back to the network error text.
            Toast.makeText(activity, TextUtils.isEmpty(text) ? activity.getString(R.string.notNetwork) : text,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
