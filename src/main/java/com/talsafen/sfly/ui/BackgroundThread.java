package com.talsafen.sfly.ui;

/**
 * The splash's timeout: when no status reply came within eight seconds, the splash leaves anyway
 * and a late reply no longer navigates.
 */
class BackgroundThread extends Thread {
    private static final int STEP_MS = 100;
    private static final int MAX_STEPS = 80;

    private final SplashActivity activity;

    BackgroundThread(SplashActivity activity) {
        super("splash-timeout");
        setDaemon(true);
        this.activity = activity;
    }

    @Override
    public void run() {
        while (!activity.statusLoaded && activity.counter < MAX_STEPS) {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            }
            activity.counter++;
        }
        if (!activity.statusLoaded) {
            activity.delayDone = true;
            activity.handler.sendEmptyMessage(SplashActivity.MSG_NAVIGATE);
        }
    }
}
