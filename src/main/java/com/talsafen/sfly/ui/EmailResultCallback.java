package com.talsafen.sfly.ui;

import com.talsafen.sfly.utils.ActionCallback;

/**
 * The email registration screen's action callback; the screen asks nothing of it.
 */
class EmailResultCallback implements ActionCallback {
    EmailResultCallback(RegistEmailActivity activity) {
    }

    @Override
    public void onAction() {
    }
}
