/*
 * Draws its image inside the view's rectangle with a small circular bite cut from each corner. It
 * then strokes that outline with a 1 dp line in a fixed colour. onSizeChanged rebuilds the shared
 * path for each new size, and onDraw uses it twice: to clip the image and as the border.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.peldaza.sbk.util.ViewUtils;

public class NotchImageView extends AppCompatImageView {

    private Path clipPath;

    private Paint paint;

    public NotchImageView(Context context) {
        this(context, null);
    }

    public NotchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clipPath = new Path();
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtils.dpToPx(1));
        paint.setColor(Color.parseColor("#C09D70"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring first means the border stroke itself is not clipped by the path it traces.
        canvas.restore();
        canvas.drawPath(clipPath,paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipPath.moveTo(0, 0);
        clipPath.lineTo(w, 0);
        clipPath.lineTo(w, h);
        clipPath.lineTo(0, h);
        clipPath.close();
        // One fortieth of the shorter side, by integer division: a 400 by 200 view gets radius 5,
        // and any side under 40 pixels gives 0 and square corners.
        int radius;
        if (w > h) {
            radius = h / 40;
        } else {
            radius = w / 40;
        }
        Path p1 = new Path();
        p1.addCircle(0, 0, radius, Path.Direction.CW);
        Path p2 = new Path();
        p2.addCircle(w, 0, radius, Path.Direction.CW);
        Path p3 = new Path();
        p3.addCircle(w, h, radius, Path.Direction.CW);
        Path p4 = new Path();
        p4.addCircle(0, h, radius, Path.Direction.CW);
        // Each circle is centred on a corner, so subtracting it removes just a quarter circle; the
        // rest lies outside the rectangle.
        clipPath.op(p1, Path.Op.DIFFERENCE);
        clipPath.op(p2, Path.Op.DIFFERENCE);
        clipPath.op(p3, Path.Op.DIFFERENCE);
        clipPath.op(p4, Path.Op.DIFFERENCE);
    }
}
