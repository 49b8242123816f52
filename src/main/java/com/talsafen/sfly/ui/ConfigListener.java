package com.talsafen.sfly.ui;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.VpnManager;

/**
 * The config version reply: asks for the whole config when the version changed or none is held.
 */
class ConfigListener implements ResultListener {
    private final SplashActivity activity;

    ConfigListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(VolleyError error, int resultCode) {
        if (error != null) {
            return;
        }
        int version = activity.configRequest.getResponse().optInt("version");
        if (version != PreferenceStore.getInstance().getConfigVersion() || VpnManager.getServerConfig().isEmpty()) {
            ServerRequests.getConfig(activity.secondaryRequest);
        }
    }
}
