/*
 * A custom view that draws progress as a green stroked arc. setProgress stores the value and
 * requests a redraw, and onDraw derives the sweep angle from that value.
 */
package com.talsafen.sfly.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round meter: an arc that fills with the progress (0 to 100).
 */
public class MeterProcessView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public MeterProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setColor(0xFF4CAF50);
    }

    /**
     * Nothing here clamps the value; callers keep it between 0 and 100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 12 px inset keeps the 12 px stroke, centred on the arc's path, inside the view's
        // bounds.
        RectF bounds = new RectF(12, 12, getWidth() - 12, getHeight() - 12);
        // The arc starts at 135°, to the lower left, and sweeps clockwise up to 270°, leaving a
        // gap at the bottom. For example, progress 50 sweeps 135°.
        canvas.drawArc(bounds, 135, 270f * progress / 100, false, paint);
    }
}
