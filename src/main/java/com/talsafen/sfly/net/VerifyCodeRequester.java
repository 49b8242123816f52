package com.talsafen.sfly.net;

import org.json.JSONObject;

/**
 * The verify code reply, reported under 10002.
 */
public class VerifyCodeRequester extends AppListCallback {
    public VerifyCodeRequester(ResultCallback<JSONObject> callback) {
        super(callback, 10002);
    }
}
