package com.talsafen.sfly.manager;

import com.android.volley.VolleyError;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.Logger;

import org.json.JSONObject;

/**
 * The reply of the request that ServerRequests sends with it. What the app does with it belongs
 * to the account and VIP issues; for now it is logged.
 */
class PaypalCheckCallback implements ResponseCallback<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        Logger.logD("PaypalCheckCallback: " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logD("PaypalCheckCallback: " + error);
    }
}
