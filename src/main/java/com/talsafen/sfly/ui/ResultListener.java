package com.talsafen.sfly.ui;

import com.android.volley.VolleyError;

/**
 * Outcome of a request whose reply the listener reads elsewhere: a null error on success.
 */
public interface ResultListener {
    void onSuccess(VolleyError error, int resultCode);
}
