/*
 * Keeps the registration email field's clear button in step with its text: visible for any text,
 * GONE and taking no space when the field is empty.
 */
package com.talsafen.sfly.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The clear button shows while the email field has text.
 */
class EmailTextWatcher implements TextWatcher {
    private final RegistEmailActivity activity;

    EmailTextWatcher(RegistEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit, so the check sees the final length.
        activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
