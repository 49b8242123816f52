package com.talsafen.sfly.common14;

/**
 * Told which network the phone moved to or left.
 */
public interface NetworkStateListener {
    void onConnectedToTetheringOrHotspot();

    void onConnectedToWifi();

    void onConnectedToMobile();

    void onNotConnectedToTetheringOrHotspot();

    void onNotConnectedToWifi();

    void onNotConnectedToMobile();
}
