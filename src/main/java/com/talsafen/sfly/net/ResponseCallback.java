package com.talsafen.sfly.net;

import com.android.volley.VolleyError;

/**
 * Raw reply of one server request: the parsed body, or the Volley error when no reply came.
 */
public interface ResponseCallback<T> {
    void onResponse(T response);

    void onErrorResponse(VolleyError error);
}
