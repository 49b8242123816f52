/*
 * Adapts a Volley error listener to the app's ResponseCallback, and a null callback drops the
 * error. The wildcard type lets string requests reuse it.
 */
package com.talsafen.sfly.manager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsafen.sfly.net.ResponseCallback;

class JsonErrorListener implements Response.ErrorListener {
    private final ResponseCallback<?> callback;

    JsonErrorListener(ResponseCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null) {
            callback.onErrorResponse(error);
        }
    }
}
