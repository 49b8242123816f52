/*
 * A lazily created singleton that reads the application's display metrics once. It scales layout
 * sizes by the ratio of the screen width to 720 px.
 */
package com.talsafen.sfly.utils;

import android.util.DisplayMetrics;

import com.talsafen.sfly.SFlyApplication;

/**
 * Scales sizes given for a 720 px wide screen to this screen.
 */
public class ScreenAdapter {
    private static final float BASE_WIDTH = 720f;
    private static ScreenAdapter instance;
    private final DisplayMetrics metrics;

    private ScreenAdapter() {
        metrics = SFlyApplication.getInstance().getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized ScreenAdapter getInstance() {
        if (instance == null) {
            instance = new ScreenAdapter();
        }
        return instance;
    }

    public float getRatio() {
        // For example, a 1080 px wide screen gives 1080 / 720 = 1.5.
        return metrics.widthPixels / BASE_WIDTH;
    }

    public int getSizeConstant(int size) {
        // The cast truncates: on a 1080 px screen, 40 becomes 60, and 25 becomes 37 (37.5
        // truncated).
        return (int) (size * getRatio());
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}
