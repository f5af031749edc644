/*
 * Draws an animated hint for an upward swipe: a hand bitmap rising from 62% of the height, a
 * vertical line bitmap stretched from just below the hand's top down to a fixed bottom at 72%, and
 * a centered one-line title. onSizeChanged fixes the horizontal placement and the line bottom. It
 * then starts an endlessly repeating animator that lifts the hand and the line's top together and
 * invalidates. onDraw paints the line, then the hand, then the title.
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
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

public class UpSlideGuideView extends BaseGuideView {

    /**
     * Fractions of the view width or height. Unlike the left and right guides, these are fixed for
     * this class.
     */
    private static final float FINGER_X_RATIO = 0.5f;
    private static final float FINGER_Y_RATIO = 0.62f;
    private static final float ANIM_DISTANCE_RATIO = 0.25f;
    private static final float LINE_RATIO = 0.72f;
    private static final float TITLE_Y_RATIO=0.79f;
    private static final String TITLE="上滑切换货品";

    private ValueAnimator animator;

    private TextPaint textPaint=new TextPaint();
    private Rect textBounds=new Rect();
    private UpFingerIndicator upFingerIndicator=new UpFingerIndicator();
    private UpLineIndicator upLineIndicator=new UpLineIndicator();

    public UpSlideGuideView(Context context) {
        this(context, null);
    }

    public UpSlideGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpSlideGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isSwipeGesture(Point start, Point end) {
        // Up swipe means y decreases and the vertical change is larger than the horizontal one.
        // Start (500,900) to end (520,600) gives dy -300 and dx 20, so true.
        if ((end.y-start.y)<0 && Math.abs(end.y-start.y)>Math.abs(end.x-start.x)) return true;
        return false;
    }

    private void drawTitle(Canvas canvas){
        //为了方便居中
        textPaint.getTextBounds(TITLE,0,6,textBounds);
        float titleWidth=textPaint.measureText(TITLE);
        // Horizontal centering: for width 1080 and a text width of 414, x is 333.
        float x=(getMeasuredWidth()-titleWidth)/2;
        canvas.drawText(TITLE,x,getTitleY()+textBounds.height(),textPaint);
    }

    private int getFingerX(){
        return (int) (getMeasuredWidth()*FINGER_X_RATIO);
    }

    private int getFingerY(){
        return (int) (getMeasuredHeight()*FINGER_Y_RATIO);
    }

    private int getTitleY(){
        return (int) (getMeasuredHeight()*TITLE_Y_RATIO);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator!=null){
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        upLineIndicator.draw(canvas);
        upFingerIndicator.draw(canvas);
        drawTitle(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(69f);
        upFingerIndicator.setX(getFingerX());
        upFingerIndicator.setY(getFingerY());
        // The line starts 5% of the hand bitmap's width to the right of the hand's left edge, and
        // its bottom is fixed at 72% of the height, 1382 for height 1920.
        upLineIndicator.setX((int) (upFingerIndicator.getX()+upFingerIndicator.getWidth()*0.05f));
        upLineIndicator.setBottom((int)(h*LINE_RATIO));
        if (animator!=null){
            animator.cancel();
        }
        // Offsets span 25% of the height. For height 1920 that is 0 to 480, lifting the hand from
        // 1190 to 710 every 2 seconds before restarting.
        animator = ValueAnimator.ofInt(0,(int)(h*ANIM_DISTANCE_RATIO));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset=(int)animation.getAnimatedValue();
                upFingerIndicator.setY(getFingerY()-offset);
                // The line's top tracks 8% of the hand height below the hand's top, so the
                // stretched line grows as the hand rises.
                upLineIndicator.setY((int) (upFingerIndicator.getY()+upFingerIndicator.getHeight()*0.08f));
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    /**
     * Nothing to rebuild here, because drawTitle measures the text on every draw.
     */
    public void setTextColor(@ColorInt int color){
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(int size){
        textPaint.setTextSize(size);
        invalidate();
    }

    private final class UpFingerIndicator{
        private final Bitmap bitmap;
        private final RectF rect=new RectF();
        private int x;
        private int y;
        {
            // This initializer runs while the outer view initializes its fields, after View's
            // constructor, so getResources is available.
            bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_guide_up);
        }

        private int getX(){
            return x;
        }

        private int getY(){
            return y;
        }

        private void setY(int y){
            this.y=y;
        }

        private void setX(int x){
            this.x=x;
        }

        private int getWidth(){
            return bitmap.getWidth();
        }

        private int getHeight(){
            return bitmap.getHeight();
        }

        private void draw(Canvas canvas){
            int width=bitmap.getWidth();
            int height=bitmap.getHeight();
            rect.set(x,y,x+width,y+height);
            canvas.drawBitmap(bitmap,null,rect,null);
        }
    }

    private final class UpLineIndicator{
        private final Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.icon_guide_up_line);
        private int x;
        private int y;
        private int bottom;
        private Rect rect=new Rect();

        private void setX(int x) {
            this.x = x;
        }

        private void setY(int y) {
            this.y = y;
        }

        private void setBottom(int bottom){
            this.bottom=bottom;
        }

        private void draw(Canvas canvas){
            int width=bitmap.getWidth();
            // Drawn at the bitmap's own width and stretched vertically from the moving top to the
            // fixed bottom.
            rect.set(x,y,x+width,bottom);
            canvas.drawBitmap(bitmap,null,rect,null);
        }
    }
}
