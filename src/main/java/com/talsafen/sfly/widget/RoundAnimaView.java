/*
 * Ring progress view that draws a 340-degree track arc and, on top of it, a white arc sweeping 340
 * times progress. Both arcs start at startAngle, which is -90 by default, the top of the ring.
 * Radius and stroke width are design values scaled by the ScreenAdapter ratio. setProgress uses
 * postInvalidate, so it can be called off the UI thread.
 */
package com.talsafen.sfly.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.ScreenAdapter;

public class RoundAnimaView extends View {
    private Context context;
    // 表盘底色
    private final Paint paint;
    private int strokeWidth;
    private int radius;
    // 圆心坐标
    private int centerX;
    private int centerY;
    private float progress;
    private  RectF arcBounds;
    private  float startAngle = -90f;
    public RoundAnimaView(Context context) {
        this(context, null);
    }

    public RoundAnimaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        float ratio = ScreenAdapter.getInstance().getRatio();
        // Defaults are 50 and 5 design units, multiplied by the screen ratio.
        radius = (int) (50 * ratio);
        strokeWidth = (int) (5 * ratio);
        progress = 0f;
    }

    /**
     * Takes design units and scales them. Bounds are fixed at the first draw, so this must be
     * called before the view is drawn.
     */
    public void setRadius(int radius){
        this.radius = (int)(radius * ScreenAdapter.getInstance().getRatio());
    }

    /**
     * Expected range is 0 to 1: 0.5 sweeps 170 degrees, and values above 1 sweep past the end of
     * the track.
     */
    public void setProgress(float progress){
         this.progress = progress;
        Logger.logV("The process = " + progress);
        postInvalidate();
    }

    /**
     * Read only on the next draw, because no redraw is requested here.
     */
    public void setStartAngel(float startAngle){
        this.startAngle = startAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setARGB(255, 210, 101, 55);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Bounds are built once from the view size at the first draw and then reused, so later
        // size or radius changes do not move the ring.
        if ( arcBounds == null) arcBounds = new RectF(
                           centerX - radius,
                           centerY - radius,
                           centerX + radius,
                           centerY + radius);
        canvas.drawArc(arcBounds, startAngle, 340, false, paint);
        if(progress > 0){
            paint.setARGB(255, 255, 255, 255);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawArc(arcBounds, startAngle, 340 * progress, false, paint);
        }
    }

}
