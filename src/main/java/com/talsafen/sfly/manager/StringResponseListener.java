/*
 * Passes a Volley string reply to the app's ResponseCallback, as JsonResponseListener does for
 * JSON; a null callback drops the reply.
 */
package com.talsafen.sfly.manager;

import com.android.volley.Response;
import com.talsafen.sfly.net.ResponseCallback;

class StringResponseListener implements Response.Listener<String> {
    private final ResponseCallback<String> callback;

    StringResponseListener(ResponseCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
