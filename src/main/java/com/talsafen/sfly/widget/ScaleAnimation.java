package com.talsafen.sfly.widget;

import android.view.animation.RotateAnimation;

/**
 * The start button's spin: takes RotateAnimation's arguments (degrees, then pivot types and values).
 */
public class ScaleAnimation extends RotateAnimation {
    public ScaleAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType,
                          float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }
}
