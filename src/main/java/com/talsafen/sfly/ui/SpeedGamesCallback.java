/*
 * Saves the reply's "games" array to the preferences as JSON text. A reply without the array
 * leaves the stored list as it was, and a failed request changes nothing.
 */
package com.talsafen.sfly.ui;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the list of games that the server accelerates ("games" of the reply).
 */
class SpeedGamesCallback implements ResultCallback<JSONObject> {
    private final SplashActivity activity;

    SpeedGamesCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, int resultCode) {
        JSONArray games = result.optJSONArray("games");
        if (games != null) {
            // Stored as the array's JSON string, so readers have to parse it back into an array.
            PreferenceStore.getInstance().setSpeedGames(games.toString());
        }
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
    }
}
