/*
 * Serves as the splash's failure path for a request. onFail marks the delay as done and posts
 * MSG_NETWORK_ERROR to the splash handler; success does nothing.
 */
package com.talsafen.sfly.ui;

import com.android.volley.VolleyError;
import com.talsafen.sfly.net.ResultCallback;

import org.json.JSONObject;

/**
 * No reply in time: the splash shows the network error and leaves.
 */
class TimeoutCallback implements ResultCallback<JSONObject> {
    private final SplashActivity activity;

    TimeoutCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, int resultCode) {
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
        // Set before posting, so the flag already reads true when the handler runs.
        activity.delayDone = true;
        activity.handler.sendEmptyMessage(SplashActivity.MSG_NETWORK_ERROR);
    }
}
