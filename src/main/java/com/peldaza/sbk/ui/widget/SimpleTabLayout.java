/*
 * Lays children out in a row as tabs and draws an underline under the selected one, sized as an
 * equal share of the total width rather than that child's own width. setSelectedPosition updates
 * each child's selected flag and redraws.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

public class SimpleTabLayout extends LinearLayout {
    private Paint paint;
    private int color = Color.GRAY;
    private int selectedPosition = 0;
    private int strokeWidth;

    public SimpleTabLayout(Context context) {
        this(context, null);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, so drawing must be enabled for the underline to
        // appear.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        int tabWidth = getWidth();
        int tabHeight = getHeight();
        if (count > 0 && count > selectedPosition) {
            // Example: a width of 900 with 3 children gives 300 per tab, so position 1 draws from
            // x 300 to 600 along the bottom edge, with the stroke centered on that edge.
            int width = tabWidth / count;
            int startX = selectedPosition * width;
            int stopX = (selectedPosition + 1) * width;
            canvas.drawLine(startX, tabHeight, stopX, tabHeight, paint);
        }
    }

    /**
     * 设置选中的位置
     */
    public void setSelectedPosition(int pos) {
        int count = getChildCount();
        if (pos >= 0 && pos < count) {
            selectedPosition = pos;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (i == pos) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
            }
        } else {
            // An out-of-range position falls back to 0 without changing any child's selected flag.
            selectedPosition = 0;
        }
        invalidate();
    }

    public SimpleTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SimpleTabLayout);
        // Attributes are read by index: 0 is the color, default gray, and 1 is the stroke width,
        // default 10 pixels.
        color = t.getColor(0, Color.GRAY);
        strokeWidth = t.getDimensionPixelOffset(1, 10);
        t.recycle();
        // init must come after the attributes are read, since the paint takes the color and stroke
        // width at that point.
        init();
    }
}
