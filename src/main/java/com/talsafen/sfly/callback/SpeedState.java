package com.talsafen.sfly.callback;

/**
 * The older home screen's speed state; it holds nothing yet.
 */
public class SpeedState {
}
