package com.talsafen.sfly.manager;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.Logger;

import org.json.JSONObject;

/**
 * The PayPal order the server made goes to the order screen (com.talsafen.sfly.PAYPAL_ORDER with
 * order_id, amount and currency), which takes the payment.
 */
class PaypalBuyCallback implements ResponseCallback<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        if (response.optInt("ret", -1) != 0) {
            Logger.logD("PaypalBuyCallback: " + response);
            return;
        }
        SFlyApplication.getInstance().sendBroadcast(new Intent("com.talsafen.sfly.PAYPAL_ORDER")
                .putExtra("order_id", response.optString("order_id"))
                .putExtra("amount", response.optString("amount"))
                .putExtra("currency", response.optString("currency")));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logD("PaypalBuyCallback: " + error);
    }
}
