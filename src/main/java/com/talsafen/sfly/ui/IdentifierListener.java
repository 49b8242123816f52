package com.talsafen.sfly.ui;

import com.talsafen.sfly.update.Identifier;

/**
 * An update check's result on the main screen: the VPN toggle follows AppConfig's flags, so the
 * home tab is refreshed.
 */
class IdentifierListener implements Identifier {
    private final MainActivityNEW activity;

    IdentifierListener(MainActivityNEW activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate() {
        activity.checkVpnState();
    }
}
