/*
 * Passes the request's outcome on to SpeedGamesCallback. When there is no error, the response is
 * read from the activity's speedGamesRequest and handed on with the result code; an error is
 * dropped.
 */
package com.talsafen.sfly.ui;

import com.android.volley.VolleyError;

/**
 * The speed games reply: stored for the game screens.
 */
class SpeedGamesListener implements ResultListener {
    private final SplashActivity activity;

    SpeedGamesListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(VolleyError error, int resultCode) {
        if (error == null) {
            new SpeedGamesCallback(activity).onSuccess(activity.speedGamesRequest.getResponse(), resultCode);
        }
    }
}
