/*
 * Draws a vertical wheel of two-digit numbers from min to max, each followed by the suffix, five
 * rows tall, with the chosen value in the centre row in selectedColor and optional lines around
 * that row. Dragging moves a pixel offset, and each half row crossed steps value by one within the
 * range. On release the offset returns to zero and onChanged runs.
 */
package lib.wheel.picker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the wheel picker's CenterButton (lib.wheel.picker, not served by any registry): one
 * wheel of numbers, dragged up or down; the item in the centre is the chosen one.
 */
public class CenterButton extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String suffix;
    private int selectedColor = 0xFF333333;
    private int normalColor = 0xFF999999;
    private ButtonDecoration decoration;
    private int min;
    private int max;
    private int value;
    private float offset;
    private float lastY;
    private Runnable onChanged;

    public CenterButton(Context context, String suffix) {
        super(context);
        this.suffix = suffix;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setTextColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    public void setCenterDecoration(ButtonDecoration decoration) {
        this.decoration = decoration;
        invalidate();
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        setValue(value);
    }

    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    private float itemHeight() {
        return paint.getTextSize() * 2.4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight() * VISIBLE_ITEMS));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > itemHeight / 2 && value > min) {
                    offset -= itemHeight;
                    value--;
                }
                while (offset < -itemHeight / 2 && value < max) {
                    offset += itemHeight;
                    value++;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (onChanged != null) {
                    onChanged.run();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float center = getHeight() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int item = value + i;
            if (item < min || item > max) {
                continue;
            }
            float y = center + i * itemHeight + offset;
            paint.setColor(i == 0 ? selectedColor : normalColor);
            canvas.drawText(String.format("%02d", item) + suffix, getWidth() / 2f,
                    y - (metrics.ascent + metrics.descent) / 2, paint);
        }
        if (decoration != null) {
            decoration.draw(canvas, 0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
        }
    }
}
