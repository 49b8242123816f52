/*
 * Relays a user-status request's reply to SplashActivity: each callback passes its arguments
 * unchanged to the activity's method of the same name, so the splash's own code decides what
 * success or failure means.
 */
package com.talsafen.sfly.ui;

import com.android.volley.VolleyError;
import com.talsafen.sfly.data.bean.UserStatusBean;
import com.talsafen.sfly.net.ResultCallback;

/**
 * A status reply for the splash, handled as the splash's own.
 */
class VersionCallback implements ResultCallback<UserStatusBean> {
    private final SplashActivity activity;

    VersionCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserStatusBean result, int resultCode) {
        activity.onSuccess(result, resultCode);
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
        activity.onFail(error, resultMsg, resultCode);
    }
}
