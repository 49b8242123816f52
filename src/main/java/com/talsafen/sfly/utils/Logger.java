/*
 * Static wrappers over android.util.Log that put every message at one level under the shared TAG.
 */
package com.talsafen.sfly.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logger {
    public static final String TAG = "SFly";

    public static void logV(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void logD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
