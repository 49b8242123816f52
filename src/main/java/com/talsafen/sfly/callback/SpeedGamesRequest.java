package com.talsafen.sfly.callback;

import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;

import org.json.JSONObject;

/**
 * The speed games request's reply, for a ResultCallback.
 */
public class SpeedGamesRequest extends AppListCallback {
    public SpeedGamesRequest(ResultCallback<JSONObject> callback) {
        super(callback);
    }
}
