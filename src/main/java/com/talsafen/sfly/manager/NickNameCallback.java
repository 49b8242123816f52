/*
 * Only ret 0 counts as success, and a reply without ret reads as -1 and sends nothing. The
 * nickname itself is not stored here, and network errors are only logged.
 */
package com.talsafen.sfly.manager;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.Logger;

import org.json.JSONObject;

/**
 * The server took the new nickname: the profile is told.
 */
class NickNameCallback implements ResponseCallback<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        if (response.optInt("ret", -1) == 0) {
            SFlyApplication.getInstance().sendBroadcast(new Intent("ACTION_USER_NIKENAME_CHANGED"));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logD("NickNameCallback: " + error);
    }
}
