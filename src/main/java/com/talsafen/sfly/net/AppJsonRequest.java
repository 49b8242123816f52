/*
 * Puts the same 10-second, no-retry policy as AppStringRequest on a JSON object request.
 */
package com.talsafen.sfly.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A JSON request with the app's timeout and no retry.
 */
public class AppJsonRequest extends JsonObjectRequest {
    public AppJsonRequest(int method, String url, JSONObject params, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
        // Timeout 10000 ms, 0 retries and backoff multiplier 1: a failure is reported once, after
        // a single try of at most about ten seconds.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }
}
