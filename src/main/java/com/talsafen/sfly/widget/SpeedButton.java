package com.talsafen.sfly.widget;

/**
 * The older home speed button. ready: the button may start the VPN again (the notification's
 * start sets it). The button itself belongs to the old main screens' issue.
 */
public class SpeedButton {
    public static boolean ready = true;
}
