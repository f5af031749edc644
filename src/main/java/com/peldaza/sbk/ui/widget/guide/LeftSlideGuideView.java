/*
 * Draws an animated hint for a leftward swipe: a hand bitmap sliding left, a line bitmap stretched
 * from near the hand to a fixed right edge, and a wrapped title. All positions are ratios of the
 * measured size. For that reason onSizeChanged sets the start points and restarts an endlessly
 * repeating animator, whose updates move the hand, drag the line's left edge along and invalidate.
 * onDraw paints the line, then the hand, then the title, so the title is on top. Subclasses change
 * placement through resetRatios, the line bitmap and the title.
 */
package com.peldaza.sbk.ui.widget.guide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

public class LeftSlideGuideView extends BaseGuideView {

    protected ValueAnimator animator;

    /**
     * Fractions of the view width or height; the constructor overwrites these initial values
     * through resetRatios.
     */
    protected float fingerXRatio=0.74f;
    protected float fingerYRatio=0.37f;
    protected float animDistanceRatio=0.4f;
    protected float lineXRatio=0.95f;
    protected float titleXRatio=0.65f;
    protected float titleYRatio=0.52f;

    protected TextPaint textPaint=new TextPaint();
    protected StaticLayout titleLayout;
    /**
     * Both helpers are built in field initializers, after View's constructor, so they can load
     * bitmaps through getResources; LineIndicator also calls the overridable getLineBitmapResId at
     * that point.
     */
    protected FingerIndicator fingerIndicator=new FingerIndicator();
    protected LineIndicator lineIndicator=new LineIndicator();


    public LeftSlideGuideView(Context context) {
        this(context, null);
    }

    public LeftSlideGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftSlideGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A virtual call: in RightSlideGuideView it runs the override, and that class has no field
        // initializers that would overwrite the values afterwards.
        resetRatios();
    }

    protected void resetRatios(){
        fingerXRatio=0.74f;
        fingerYRatio=0.37f;
        animDistanceRatio=0.4f;
        lineXRatio=0.95f;
        titleXRatio=0.65f;
        titleYRatio=0.52f;
    }

    @Override
    protected boolean isSwipeGesture(Point start, Point end) {
        // Left swipe means the horizontal change is negative and larger than the vertical one.
        // Start (500,500) to end (300,550) gives dx -200 and dy 50, so true; end (300,800) gives
        // dy 300, so false.
        if ((end.x-start.x)<0 && Math.abs(end.x-start.x)>Math.abs(end.y-start.y)) return true;
        return false;
    }

    protected void drawTitle(Canvas canvas){
        int x = getTitleX();
        int y = getTitleY();
        //StaticLayout从原点开始绘制，先把画布平移到标题位置
        canvas.save();
        canvas.translate(x,y);
        titleLayout.draw(canvas);
        canvas.restore();
    }

    protected int getFingerX(){
        // For width 1080 and ratio 0.74 this gives 799 after truncation.
        return (int) (getMeasuredWidth()*fingerXRatio);
    }

    protected int getFingerY(){
        return (int) (getMeasuredHeight()*fingerYRatio);
    }

    protected int getTitleX(){
        return (int) (getMeasuredWidth()*titleXRatio);
    }

    protected int getTitleY(){
        return (int) (getMeasuredHeight()*titleYRatio);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        lineIndicator.draw(canvas);
        fingerIndicator.draw(canvas);
        drawTitle(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(69f);

        // The title wraps at a fixed 280 pixels whatever the view width; it is rebuilt here
        // because the text size and color were just reset.
        titleLayout=new StaticLayout(getTitle(),textPaint,280, Layout.Alignment.ALIGN_NORMAL,1f,0f,true);
        fingerIndicator.setX(getFingerX());
        fingerIndicator.setY(getFingerY());
        // The line is top-aligned with the hand, and its right edge stays at lineXRatio of the
        // width, for example 1026 for width 1080.
        lineIndicator.setTop(fingerIndicator.getY());
        lineIndicator.setRight((int) (w*lineXRatio));
        // Every size change builds a new animator, so the old one is cancelled first; otherwise
        // both would keep moving the hand.
        if (animator != null) {
            animator.cancel();
        }
        // Offsets run from 0 to 40% of the width. For width 1080 that is 0 to 432, moving the hand
        // from 799 to 367 every 2 seconds, then restarting.
        animator= ValueAnimator.ofInt(0,(int)(w*animDistanceRatio));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset=(int)animation.getAnimatedValue();
                fingerIndicator.setX(getFingerX()-offset);
                // The line's left edge sits 32% of the hand bitmap's width to the right of the
                // hand's left edge; since the right edge is fixed, the line grows as the hand
                // moves left.
                lineIndicator.setLeft((int) (fingerIndicator.getX()+fingerIndicator.getWidth()*0.32f));
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    public void setTextColor(@ColorInt int color){
        textPaint.setColor(color);
        titleLayout=new StaticLayout(getTitle(),textPaint,280, Layout.Alignment.ALIGN_NORMAL,1f,0f,true);
        invalidate();
    }

    protected int getLineBitmapResId(){
        return R.drawable.icon_guide_right_to_left_line;
    }

    protected String getTitle(){
        return "左滑进入货品详情";
    }

    public void setTextSize(int sp){
        textPaint.setTextSize(sp);
        // Rebuilt because the layout computes its line breaks from the paint's text size when it
        // is built.
        titleLayout=new StaticLayout(getTitle(),textPaint,280, Layout.Alignment.ALIGN_NORMAL,1f,0f,true);
        invalidate();
    }

    final class FingerIndicator{
        /**
         * The destination rectangle matches the bitmap's own size, so the hand is drawn unscaled.
         */
        private final Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.icon_guide_side);
        private final RectF rect=new RectF();
        private int x;
        private int y;

        void setX(int x) {
            this.x = x;
        }

        int getX(){
            return x;
        }

        int getY(){
            return y;
        }

        void setY(int y) {
            this.y = y;
        }

        int getWidth(){
            return bitmap.getWidth();
        }

        int getHeight(){
            return bitmap.getHeight();
        }

        private void draw(Canvas canvas){
            int width=bitmap.getWidth();
            int height=bitmap.getHeight();
            rect.set(x,y,x+width,y+height);
            canvas.drawBitmap(bitmap,null,rect,null);
        }
    }

    final class LineIndicator{
        private final Bitmap bitmap= BitmapFactory.decodeResource(getResources(),getLineBitmapResId());
        private int x;
        private int y;
        private int right;
        private Rect rect=new Rect();

        void setLeft(int x) {
            this.x = x;
        }

        void setRight(int right){
            this.right=right;
        }

        void setTop(int y) {
            this.y = y;
        }

        private void draw(Canvas canvas){
            int height=bitmap.getHeight();
            // Stretched horizontally between the set left and right edges, at the bitmap's own
            // height.
            rect.set(x,y,right,y+height);
            canvas.drawBitmap(bitmap,null,rect,null);
        }
    }
}
