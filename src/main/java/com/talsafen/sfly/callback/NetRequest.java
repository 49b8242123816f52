/*
 * Adapts a Volley text response to a ResultCallback, passing back the request code it was built
 * with. Success hands over the raw string, and failure hands over the VolleyError with an empty
 * message.
 */
package com.talsafen.sfly.callback;

import com.android.volley.VolleyError;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.net.ResultCallback;

/**
 * A text reply (the feed) for a ResultCallback, under the request code given.
 */
public class NetRequest implements ResponseCallback<String> {
    private final ResultCallback<String> callback;
    /**
     * Returned with every result, so one ResultCallback can tell several requests apart.
     */
    private final int requestCode;

    public NetRequest(ResultCallback<String> callback, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(String response) {
        callback.onSuccess(response, requestCode);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onFail(error, "", requestCode);
    }
}
