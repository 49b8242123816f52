package com.talsafen.sfly.update;

import android.app.Activity;

/**
 * The app's update check. needUpdate and forceUpdate hold back the VPN toggle while an update is
 * due. Checking against the server is the About issue's work.
 */
public class AppConfig {
    public static boolean needUpdate = false;
    public static boolean forceUpdate = false;

    private final Activity activity;
    private final Identifier identifier;

    public AppConfig(Activity activity, Identifier identifier) {
        this.activity = activity;
        this.identifier = identifier;
    }

    public void checkUpdate(boolean manual) {
        identifier.onUpdate();
    }
}
