package com.peldaza.sbk.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Expanding white circle that fades out, centered in the view and repeated while animating.
 */
public class RippleView extends View {
    private static final int CIRCLE_COUNT = 1;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ArrayList<Circle> circles = new ArrayList<>(CIRCLE_COUNT);

    private void createCircles() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Half the smaller side, e.g. 200x100 gives 50.
        int maxRadius = w > h ? h / 2 : w / 2;
        int centerX = w / 2;
        int centerY = h / 2;
        for (int i = 0; i < CIRCLE_COUNT; i++) {
            Circle circle = new Circle();
            circle.setCenter(centerX, centerY);
            circle.setMaxRadius(maxRadius);
            circle.setIndex(i);
            circles.add(circle);
        }
    }

    public void cancelAnimations() {
        for (Circle circle : circles) {
            circle.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animators so they no longer invalidate a detached view.
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Circle circle : circles) {
            circle.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        createCircles();
    }

    public void startAnimations() {
        // Before measurement, retries after the next layout pass instead of animating zero-size
        // circles.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            for (Circle circle : circles) {
                circle.start();
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    createCircles();
                    startAnimations();
                }
            });
        }
    }

    private final class Circle {
        private int maxRadius = 0;

        private float progress = 0.0f;

        private int centerX;
        private int centerY;

        private int index = 0;
        private ValueAnimator animator;
        private final Paint paint;

        private Circle() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.WHITE);
            // 76 out of 255, about 30% opacity.
            paint.setAlpha(76);
        }

        private void setMaxRadius(int maxRadius) {
            this.maxRadius = maxRadius;
        }

        private void cancel() {
            if (animator != null) {
                animator.end();
                animator.cancel();
            }
        }

        private void setCenter(int centerX, int centerY) {
            this.centerX = centerX;
            this.centerY = centerY;
        }

        private void setIndex(int index) {
            this.index = index;
        }

        private void start() {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(2000);
            // Restarts from 0 indefinitely until cancel().
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(new LinearInterpolator());
            float delayFactor = index + 1;
            // Staggers circles by a quarter of the 2000ms duration: index 0 starts after 500ms,
            // index 1 after 1000ms.
            long startDelay = (long) (delayFactor * 2000 / 4f);
            animator.setStartDelay(startDelay);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }

        void draw(Canvas canvas) {
            // Alpha falls from 76 to 0 as the radius grows to maxRadius; at progress 0.5 alpha is
            // 38 at half radius.
            paint.setAlpha((int) ((1 - progress) * 76));
            canvas.drawCircle(centerX, centerY, maxRadius * progress, paint);
        }
    }
}
