package com.talsafen.sfly.ui;

import com.talsafen.sfly.update.Identifier;

/**
 * The About screen's update check result. Offering the update belongs to the About issue.
 */
class AboutUpdateListener implements Identifier {
    private final AboutActivity activity;

    AboutUpdateListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate() {
    }
}
