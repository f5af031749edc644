/*
 * Draws a progress ring: a faint full circle plus a bright arc whose sweep is the progress
 * fraction, starting at the top and running clockwise; setProgress stores the fraction and
 * redraws.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.peldaza.sbk.util.ViewUtils;

public class CircleProgressView extends View {
    /**
     * Ring thickness: 2 dp, converted to pixels once per instance.
     */
    private final int strokeWidth=ViewUtils.dpToPx(2);
    private final RectF arcRect=new RectF();
    private float progress=0.0f;
    private final Paint paint;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        float centerX = w / 2.0f;
        float centerY = h / 2.0f;
        float halfStrokeWidth = strokeWidth / 2.0f;
        // The radius is pulled in by half the stroke so the ring's outer edge touches the shorter
        // side.
        float radius = Math.min(centerX, centerY) - halfStrokeWidth;

        //绘制底圆
        paint.setStrokeWidth(strokeWidth);
        // Alpha 55 of 255 makes the track faint; it is set back to 255 before the arc.
        paint.setAlpha(55);
        canvas.drawCircle(centerX, centerY, radius, paint);

        //绘制进度
        canvas.save();
        paint.setAlpha(255);
        arcRect.set(halfStrokeWidth, halfStrokeWidth, w - halfStrokeWidth, h - halfStrokeWidth);
        // Angle -90 is 12 o'clock: progress 0.25 sweeps 90 degrees to 3 o'clock, and 1 closes the
        // ring; the value is passed to drawArc as given, without clamping.
        canvas.drawArc(arcRect, -90, 360 * progress, false, paint);
        canvas.restore();
    }

    public void setProgress( float progress) {
        this.progress = progress;
        invalidate();
    }

}
