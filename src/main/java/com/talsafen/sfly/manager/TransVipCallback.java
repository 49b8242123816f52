/*
 * Handles the server's answer to a VIP transfer: only ret 0 makes the user VIP, and UserManager
 * also writes that to the preferences.
 */
package com.talsafen.sfly.manager;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.ui.TransVipSuccessActivity;
import com.talsafen.speed.R;

import org.json.JSONObject;

/**
 * The VIP transfer code was taken: the user is VIP and the success page opens; else the reason
 * is shown.
 */
class TransVipCallback implements ResponseCallback<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        SFlyApplication app = SFlyApplication.getInstance();
        if (response.optInt("ret", -1) == 0) {
            UserManager.getInstance().setIsVip(true);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an activity.
            app.startActivity(new Intent(app, TransVipSuccessActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // A reply that has no msg shows an empty toast.
            Toast.makeText(app, response.optString("msg"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every network error shows the same no-network message, whatever its cause.
        Toast.makeText(SFlyApplication.getInstance(), R.string.notNetwork, Toast.LENGTH_SHORT).show();
    }
}
