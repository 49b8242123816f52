/*
 * Handles the phone registration reply for RegistPhoneActivity, keeping the returned token on
 * success.
 */
package com.talsafen.sfly.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.speed.R;

import org.json.JSONObject;

/**
 * Phone registration's reply: the token is kept and the screen closes, or the error is shown.
 */
class RegistPhoneCallback implements ResultCallback<JSONObject> {
    private final RegistPhoneActivity activity;

    RegistPhoneCallback(RegistPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, int resultCode) {
        // Only the token is read from the reply; unlike the login path, no user ID or nickname is
        // stored here.
        UserManager.getInstance().setToken(result.optString("token"));
        Toast.makeText(activity, R.string.regist_success, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
        // A null or empty message falls back to the no-network text, and the screen stays open for
        // another try.
        Toast.makeText(activity, TextUtils.isEmpty(resultMsg) ? activity.getString(R.string.notNetwork) : resultMsg,
                Toast.LENGTH_SHORT).show();
    }
}
