/*
 * Passes a Volley JSON reply to the app's ResponseCallback. With a null callback the reply is
 * ignored, so a request can be sent without anyone handling its reply.
 */
package com.talsafen.sfly.manager;

import com.android.volley.Response;
import com.talsafen.sfly.net.ResponseCallback;

import org.json.JSONObject;

class JsonResponseListener implements Response.Listener<JSONObject> {
    private final ResponseCallback<JSONObject> callback;

    JsonResponseListener(ResponseCallback<JSONObject> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
