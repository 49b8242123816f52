package com.talsafen.sfly.utils;

/**
 * Closes the wait dialog when no reply closed it in time.
 */
class DialogTimeoutTask implements Runnable {
    private final DialogHelper helper;

    DialogTimeoutTask(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.dismissDialog();
    }
}
