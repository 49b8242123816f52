package com.talsafen.sfly.manager;

import com.android.volley.VolleyError;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.Logger;

import org.json.JSONObject;

/**
 * The server took the new sex: it is kept for the profile.
 */
class SexCallback implements ResponseCallback<JSONObject> {
    private final int sex;

    SexCallback(int sex) {
        this.sex = sex;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.optInt("ret", -1) == 0) {
            UserManager.getInstance().setUserGender(String.valueOf(sex));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logD("SexCallback: " + error);
    }
}
