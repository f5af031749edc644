package lib.wheel.picker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the wheel picker's ButtonDecoration (lib.wheel.picker, not served by any
 * registry): the lines above and below a wheel's centre item.
 */
public class ButtonDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ButtonDecoration(Context context) {
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFDDDDDD);
    }

    public void setLineWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
    }

    void draw(Canvas canvas, float left, float top, float right, float bottom) {
        canvas.drawLine(left, top, right, top, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
    }
}
