package com.talsafen.sfly.callback;

/**
 * Told by the speed button of the home screens.
 */
public interface SpeedButtonListener {
    void onSpeedButtonClicked(boolean connect);

    void showProcess();

    void onSpeedBtnAnimationEnd();
}
