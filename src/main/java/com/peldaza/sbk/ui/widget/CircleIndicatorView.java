/*
 * Draws a row of count dots, with the dot at selectedIndex in the selected colour, and sizes
 * itself exactly to fit them. Radius, spacing and both colours come from styled attributes;
 * setCount triggers a new measure, while setSelectedIndex only redraws.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

public class CircleIndicatorView extends View {
    /**
     * Fixed margin in pixels around the row on every side.
     */
    private static final float DOT_PADDING = 10f;
    private int selectedIndex;
    private int count;
    private float dotRadius;
    private int selectedColor = 0xffffffff;
    private int unselectedColor = 0xff888888;
    private Paint paint;
    private float dotSpacing;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicatorView);
        dotRadius=array.getDimension(0,context.getResources().getDimension(R.dimen.dim6));
        selectedColor=array.getColor(2,0xffffffff);
        unselectedColor=array.getColor(3,0x80ffffff);
        // Spacing is read with getFloat, unlike the radius, so the attribute value is used as a
        // raw number while the default is a dimension in pixels.
        dotSpacing=array.getFloat(1,context.getResources().getDimension(R.dimen.dim10));
        array.recycle();
        initPaint();
    }

    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < count; i++) {
            // An index outside 0 to count-1 leaves every dot unselected.
            if (i == selectedIndex) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(unselectedColor);
            }
            // Dot i is centred at DOT_PADDING + (2i+1)r + i*spacing: with radius 6 and spacing 10
            // the dots sit at x 16, 38 and 60, all at y 16.
            canvas.drawCircle(DOT_PADDING+(2*i+1)*dotRadius +i* dotSpacing,DOT_PADDING+dotRadius,dotRadius,paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure specs are ignored and the size fits the dots exactly: three dots with radius 6
        // and spacing 10 give width 20 + 20 + 36 = 76 and height 32; zero dots give width 20.
        int width=(int)(2*DOT_PADDING+(count>0?count-1:0)*dotSpacing+2*count*dotRadius);
        int height=(int)(2*DOT_PADDING+2*dotRadius);
        setMeasuredDimension(width,height);
    }

    public void setCount(int count) {
        this.count=count;
        requestLayout();
    }

    public void setSelectedIndex(int seletectedIndex) {
        this.selectedIndex=seletectedIndex;
        invalidate();
    }
}
