package com.talsafen.sfly.utils;

/**
 * Told that an action of a screen finished.
 */
public interface ActionCallback {
    void onAction();
}
