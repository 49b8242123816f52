package com.talsafen.sfly.net;

import com.android.volley.VolleyError;

/**
 * A request's outcome for a screen. The int tells the request apart (10008: user status). On
 * failure the message is the server's code, or empty when no reply came.
 */
public interface ResultCallback<T> {
    void onSuccess(T result, int resultCode);

    void onFail(VolleyError error, String resultMsg, int resultCode);
}
