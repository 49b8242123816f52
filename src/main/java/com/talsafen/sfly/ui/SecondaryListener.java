package com.talsafen.sfly.ui;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.VpnManager;

import org.json.JSONObject;

/**
 * The whole config: kept for the VPN service, with its version, the user's region and the
 * speed-up figure the home screen shows.
 */
class SecondaryListener implements ResultListener {
    private final SplashActivity activity;

    SecondaryListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(VolleyError error, int resultCode) {
        if (error != null) {
            return;
        }
        JSONObject config = activity.secondaryRequest.getResponse();
        VpnManager.setServerConfig(config.toString());
        PreferenceStore store = PreferenceStore.getInstance();
        store.setConfigVersion(config.optInt("version"));
        store.setUserLocation(config.optString("location", store.getUserLocation()));
        store.setSpeedUp(config.optInt("speed_up", store.getSpeedUp()));
    }
}
