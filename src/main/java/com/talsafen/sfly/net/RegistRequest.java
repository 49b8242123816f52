package com.talsafen.sfly.net;

import org.json.JSONObject;

/**
 * The registration reply, reported under 10007.
 */
public class RegistRequest extends AppListCallback {
    public RegistRequest(ResultCallback<JSONObject> callback) {
        super(callback, 10007);
    }
}
