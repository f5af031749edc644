/*
 * Keeps the given gradient as the paint's shader and fills the whole view with it. The gradient's
 * coordinates are used as given in the view's pixels and are not scaled when the size changes.
 */
package com.peldaza.sbk.ui.widget.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Fills itself with the linear gradient it is given; draws nothing until then.
 */
public class LinearGradientView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinearGradientView(Context context) {
        super(context);
    }

    public LinearGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLinearGradient(LinearGradient gradient) {
        paint.setShader(gradient);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Passing null to setLinearGradient removes the shader, and nothing is drawn again.
        if (paint.getShader() != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
