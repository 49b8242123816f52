/*
 * Sends today's sign-in. The button is disabled and a wait dialog shown, then the request goes out
 * with the user's token, and the activity's logCallback handles the reply.
 */
package com.talsafen.sfly.ui;

import android.view.View;

import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.ApiClient;
import com.talsafen.sfly.utils.DialogHelper;

/**
 * Signs in for today.
 */
class SignInButtonListener implements View.OnClickListener {
    private final SignInRewardActivity activity;

    SignInButtonListener(SignInRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        // Disabled at once, so a second tap cannot send a second sign-in while the first is
        // pending.
        v.setEnabled(false);
        DialogHelper.getInstance().showDialog(activity);
        ApiClient.signInDaily(UserManager.getInstance().getToken(), activity.logCallback);
    }
}
