/*
 * Any click on the view it is set on asks the guide screen to open the main screen through
 * openMain.
 */
package com.talsafen.sfly.ui;

import android.view.View;

class MainEntryClickListener implements View.OnClickListener {
    private final GuideActivity activity;

    MainEntryClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openMain();
    }
}
