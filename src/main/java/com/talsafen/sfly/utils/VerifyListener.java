package com.talsafen.sfly.utils;

/**
 * Told whether a phone number was verified.
 */
public interface VerifyListener {
    void onVerified(boolean verified);
}
