package com.talsafen.sfly.ui;

import com.talsafen.sfly.utils.VerifyListener;

/**
 * The phone verification screen's listener; a verified number closes the screen.
 */
class VerifyPhoneCallback implements VerifyListener {
    private final VerifyPhoneNumberActivity activity;

    VerifyPhoneCallback(VerifyPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerified(boolean verified) {
        if (verified) {
            activity.finish();
        }
    }
}
