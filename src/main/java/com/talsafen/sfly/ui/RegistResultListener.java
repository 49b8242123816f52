/*
 * Forwards both outcomes of a registration request, unchanged, to RegistActivity's own onSuccess
 * and onFail. The activity's handling is used this way without passing the activity itself as the
 * callback.
 */
package com.talsafen.sfly.ui;

import com.android.volley.VolleyError;
import com.talsafen.sfly.net.ResultCallback;

import org.json.JSONObject;

/**
 * The registration reply goes to the registration screen.
 */
class RegistResultListener implements ResultCallback<JSONObject> {
    private final RegistActivity activity;

    RegistResultListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, int resultCode) {
        activity.onSuccess(result, resultCode);
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
        activity.onFail(error, resultMsg, resultCode);
    }
}
