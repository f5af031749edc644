/*
 * Mirrors the left-slide guide for a rightward swipe: the hand starts near the left edge and
 * slides right, and the line runs from the left edge to just past the hand. It reuses the parent's
 * indicators and drawing and supplies its own ratios, line bitmap, title and size handling.
 */
package com.peldaza.sbk.ui.widget.guide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

public class RightSlideGuideView extends LeftSlideGuideView {

    public RightSlideGuideView(Context context) {
        this(context, null);
    }

    public RightSlideGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightSlideGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void resetRatios(){
        // For width 1080 these put the hand and the title at x 108; lineXRatio 0 pins the line's
        // left edge at x 0.
        fingerXRatio=0.1f;
        fingerYRatio=0.34f;
        animDistanceRatio=0.4f;
        lineXRatio=0f;
        titleXRatio=0.1f;
        titleYRatio=0.52f;
    }

    @Override
    protected boolean isSwipeGesture(Point start, Point end) {
        // Mirror of the left check: dx must be positive and larger than the absolute value of dy.
        if ((end.x-start.x)>0 && Math.abs(end.x-start.x)>Math.abs(end.y-start.y)) return true;
        return false;
    }

    @Override
    protected int getLineBitmapResId(){
        return R.drawable.icon_guide_left_to_right_line;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent version is not called, so only this rightward animator is created; that is
        // why the paint and title setup is repeated here.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(69f);

        titleLayout=new StaticLayout(getTitle(),textPaint,280, Layout.Alignment.ALIGN_NORMAL,1f,0f,true);
        fingerIndicator.setX(getFingerX());
        fingerIndicator.setY(getFingerY());
        lineIndicator.setTop(fingerIndicator.getY());
        lineIndicator.setLeft((int) (w*lineXRatio));
        if (animator!=null) animator.cancel();
        animator= ValueAnimator.ofInt(0,(int)(w*animDistanceRatio));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset=(int)animation.getAnimatedValue();
                fingerIndicator.setX(getFingerX()+offset);
                // An offset of 0 to 432 for width 1080 moves the hand from 108 to 540, and the
                // line's right edge follows at 39% of the hand width past the hand's left edge.
                lineIndicator.setRight((int) (fingerIndicator.getX()+fingerIndicator.getWidth()*0.39f));
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    @Override
    protected String getTitle(){
        return "右滑回到货品列表";
    }
}
