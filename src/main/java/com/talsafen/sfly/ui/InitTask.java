package com.talsafen.sfly.ui;

/**
 * Runs once the splash is up: starts its timeout.
 */
class InitTask implements Runnable {
    private final SplashActivity activity;

    InitTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startBackgroundTask();
    }
}
