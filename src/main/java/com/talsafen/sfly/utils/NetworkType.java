package com.talsafen.sfly.utils;

/**
 * The kind of network the phone is on.
 */
public enum NetworkType {
    NONE, WIFI, MOBILE
}
