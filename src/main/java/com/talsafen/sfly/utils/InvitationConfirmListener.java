package com.talsafen.sfly.utils;

import android.app.Activity;
import android.view.View;

/**
 * Leaves the invitation code screen once the code is taken.
 */
class InvitationConfirmListener implements View.OnClickListener {
    private final Activity activity;

    InvitationConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
