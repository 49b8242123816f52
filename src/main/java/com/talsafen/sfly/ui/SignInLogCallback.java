/*
 * Handles the sign-in reply. On success the daily task log is fetched again with the user's token
 * and handed to a new SignInTaskCallback. On failure that callback's failure path runs directly.
 */
package com.talsafen.sfly.ui;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.ApiClient;

import org.json.JSONObject;

/**
 * Today's sign-in was taken: the log is asked for again, which marks today.
 */
class SignInLogCallback implements com.talsafen.sfly.net.ResultCallback<JSONObject> {
    private final SignInRewardActivity activity;

    SignInLogCallback(SignInRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, int resultCode) {
        ApiClient.getLogsDailyTask(UserManager.getInstance().getToken(), new SignInTaskCallback(activity));
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
        // Reusing the log callback's failure path closes the wait dialog opened on the tap and
        // shows the network toast.
        new SignInTaskCallback(activity).onFail(error, resultMsg, resultCode);
    }
}
