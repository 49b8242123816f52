package com.talsafen.sfly.widget;

import android.view.animation.RotateAnimation;

/**
 * A turn about a point given in pixels.
 */
public class RotateAnimation2 extends RotateAnimation {
    public RotateAnimation2(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        super(fromDegrees, toDegrees, pivotX, pivotY);
    }
}
