package com.talsafen.sfly.ui;

/**
 * The ad-security screen's scan of the installed video apps (see AdBlockAnimRunnable).
 */
class AdSecurityAnimRunnable implements Runnable {
    private final AdSecurityActivity activity;

    AdSecurityAnimRunnable(AdSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdBlockAnimRunnable.scan(activity, activity.handler, activity.packageInfos);
    }
}
