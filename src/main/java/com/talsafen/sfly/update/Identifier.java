package com.talsafen.sfly.update;

/**
 * Told when an update check has a result.
 */
public interface Identifier {
    void onUpdate();
}
