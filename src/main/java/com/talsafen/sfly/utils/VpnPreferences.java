/*
 * Wraps one string entry in the default shared preferences. The factory fixes the key, and the
 * setter and getter read and write only that key.
 */
package com.talsafen.sfly.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A string the VPN keeps in the preferences, such as its state.
 */
public class VpnPreferences {
    private final SharedPreferences prefs;
    private final String key;

    private VpnPreferences(Context context, String key) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.key = key;
    }

    public static VpnPreferences localVpnState(Context context) {
        return new VpnPreferences(context, "key_local_vpn_state");
    }

    public void setString(String value) {
        // commit writes synchronously, so a getString called right afterwards sees the new value.
        prefs.edit().putString(key, value).commit();
    }

    public String getString() {
        // Returns "" when the key has never been set.
        return prefs.getString(key, "");
    }
}
