/*
 * Keeps the sex code sent with the request so that, when the server answers ret 0, the shown text
 * for that code is stored and the profile is told.
 */
package com.talsafen.sfly.manager;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.Logger;

import org.json.JSONObject;

/**
 * The server took the new sex: its text is kept for the profile, which is told.
 */
class SexCallback implements ResponseCallback<JSONObject> {
    private final int sex;

    SexCallback(int sex) {
        this.sex = sex;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.optInt("ret", -1) == 0) {
            // The stored value is display text, not the code: sex 2 becomes the female string, and
            // any code but 1 or 2 becomes the unknown one.
            UserManager.getInstance().setUserGender(UserManager.genderText(String.valueOf(sex)));
            SFlyApplication.getInstance().sendBroadcast(new Intent("ACTION_USER_SEX_CHANGED"));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logD("SexCallback: " + error);
    }
}
