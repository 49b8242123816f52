package com.talsafen.sfly.net;

import org.json.JSONObject;

/**
 * The user's cards reply, reported under 10006.
 */
public class UserCodeRequester extends AppListCallback {
    public UserCodeRequester(ResultCallback<JSONObject> callback) {
        super(callback, 10006);
    }
}
