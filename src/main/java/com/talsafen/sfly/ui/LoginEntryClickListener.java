/*
 * Click handler on the guide screen that forwards any tap to the activity's openLogin.
 */
package com.talsafen.sfly.ui;

import android.view.View;

class LoginEntryClickListener implements View.OnClickListener {
    private final GuideActivity activity;

    LoginEntryClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openLogin();
    }
}
