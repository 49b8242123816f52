/*
 * On an update signal, asks the server for the personal info again, using the profile screen's own
 * listener so the reply takes the same path as the first load.
 */
package com.talsafen.sfly.ui;

import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.update.Identifier;

/**
 * Asks the server for the profile again.
 */
class PersonInfoIdentifier implements Identifier {
    private final PersonInfoActivity activity;

    PersonInfoIdentifier(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate() {
        ServerRequests.getPersonalInfo(activity.personalInfoListener);
    }
}
