/*
 * Draws a rounded white rectangle over the padded content area, with a blurred shadow layer on its
 * paint, so the shadow spreads out into the padding. setShadowColor replaces the layer and
 * redraws.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Frame that draws a coloured shadow around its content. The shadow spreads into the layout's
 * padding, so the padding sets how much of it shows.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF contentRect = new RectF();
    /**
     * Blur radius of 6dp; padding smaller than this cuts the shadow off.
     */
    private final float shadowRadius;
    private final float cornerRadius;
    private int shadowColor = 0x33000000;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        shadowRadius = 6 * density;
        cornerRadius = 4 * density;
        shadowPaint.setColor(Color.WHITE);
        // Shadow layers on shapes need software drawing on older releases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default, so without this call no shadow appears.
        setWillNotDraw(false);
        updateShadow();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        updateShadow();
        invalidate();
    }

    private void updateShadow() {
        // Zero offsets spread the shadow evenly on all four sides.
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        contentRect.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, shadowPaint);
        // Runs after the rectangle is drawn; children are drawn afterwards and cover it.
        super.onDraw(canvas);
    }
}
