/*
 * Draws its image clipped to a circle or a rounded rectangle with a stroked border, by rendering
 * into an offscreen bitmap instead of straight onto the view's canvas. onSizeChanged sizes that
 * cache bitmap and the content rectangle and computes the corner radius. onDraw clears the cache,
 * runs drawImage on it, then copies the cache to the screen. drawImage paints the shape as an
 * opaque mask, draws the image over it with SRC_IN so only pixels inside the shape survive, and
 * finally strokes the border through drawBorder.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.peldaza.sbk.R;

public class AvatarImageView extends AppCompatImageView {
    /**
     * Values of shapeType; with any other value drawBorder draws nothing, so there is no mask and
     * SRC_IN leaves the image invisible.
     */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;
    /**
     * Fraction of the shorter side used as the corner radius for TYPE_ROUND_RECT.
     */
    private float roundRatio = 0.1f;
    private float borderWidth = 2f;
    private int borderColor=0x00000000;
    private int shapeType=TYPE_CIRCLE;

    public AvatarImageView(Context context) {
        this(context,null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices 0 to 3 are positions within the AvatarImageView styleable and must match its
        // attribute order; the defaults repeat the field initializers.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView);
        roundRatio=array.getFloat(3,0.1f);
        borderWidth=array.getDimension(2,2f);
        borderColor=array.getColor(0,0x00000000);
        shapeType=array.getInteger(1,TYPE_CIRCLE);//0默认circle;1round rect
        array.recycle();
        // init reads borderWidth and borderColor, so it must run after the attributes are loaded.
        init();
    }
    private void init() {
        contentRect=new RectF();
        borderRect=new RectF();
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        // Opaque white paint with stroke width 0, so drawBorder with it fills the whole content
        // shape with no inset; that filled shape is the mask the image is composited against.
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        imagePaint.setColor(0xffffffff);
        imagePaint.setStrokeWidth(0);
        drawMatrix=new Matrix();
    }

    //图片绘制
    private void drawImage(Canvas canvas){
        Bitmap bitmap;
        int saveCount=canvas.getSaveCount();

        //居中裁剪模拟
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable==null){
            return;
        }
        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;
        }
        // With cropToPadding the clip limits drawing to the padded area, offset by the scroll
        // position as the canvas is.
        if (getCropToPadding()) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            canvas.clipRect(scrollX + getPaddingLeft(),scrollY + getPaddingTop(),
                    scrollX + getRight() - getLeft() - getPaddingRight(),
                    scrollY + getBottom() - getTop() - getPaddingBottom());
        }
        //获取android原生src 图片的bitmap
        if (drawable instanceof BitmapDrawable) {
            //直接获取图片bitmap
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap==null){
                return;
            }
        }else {
            // Created on first use and whenever the drawable changes, and reused on later draws of
            // the same drawable, so it keeps the size chosen at that time.
            if (drawableBitmap==null||drawableBitmapSource!=drawable){
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();

                Rect bounds = drawable.getBounds();
                int boundWidth = bounds.width();
                int boundHeight = bounds.height();
                // Sizes fall back from intrinsic to bounds to the view's measured size, so a
                // drawable reporting -1, such as a ColorDrawable, still gets a positive bitmap
                // size.
                if (intrinsicWidth <= 0) {
                    intrinsicWidth = boundWidth;
                }
                if (intrinsicHeight <= 0) {
                    intrinsicHeight = boundHeight;
                }
                if (intrinsicWidth <= 0) {
                    intrinsicWidth = getMeasuredWidth();
                }
                if (intrinsicHeight <= 0) {
                    intrinsicHeight = getMeasuredHeight();
                }
                drawableBitmap=Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                drawableCanvas=new Canvas(drawableBitmap);
                drawableBitmapSource=drawable;
            }
            // Cleared on each draw because the drawable is rendered again into the same reused
            // bitmap, which would otherwise keep the earlier pixels.
            drawableBitmap.eraseColor(Color.TRANSPARENT);
            drawable.draw(drawableCanvas);
            bitmap=drawableBitmap;
        }
        drawMatrix.reset();
        int viewMeasureWidth = getMeasuredWidth();
        int viewMeasuredHeight = getMeasuredHeight();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float scaleX=viewMeasureWidth/bitmapWidth;
        float scaleY=viewMeasuredHeight/bitmapHeight;
        // Only FIT_XY and CENTER_CROP are computed here; every other scale type reuses the
        // ImageView's own image matrix.
        ScaleType scaleType = getScaleType();
        switch (scaleType) {
            case FIT_XY: {
                //拉伸
                drawMatrix.preScale(scaleX,scaleY);
            }
            break;
            // Takes the larger scale so the bitmap covers the view, then centres the overflow. A
            // 200x100 bitmap in a 100x100 view gives scaleX 0.5 and scaleY 1, so scale 1,
            // translateX (200-100)/2 = 50 and translateY 0, cutting 50 px from each side.
            case CENTER_CROP:{
                //居中裁剪
                float scale = scaleX> scaleY?scaleX:scaleY;
                float translateX = (bitmapWidth * scale - viewMeasureWidth) / 2;
                float translateY = (bitmapHeight * scale - viewMeasuredHeight) / 2;
                drawMatrix.preScale(scale,scale);
                drawMatrix.postTranslate(-translateX,-translateY);
            }break;
            default: {
                drawMatrix.set(getImageMatrix());
            }
            break;
        }
        // Padding is added after scaling, so it shifts the image without resizing it.
        drawMatrix.postTranslate(getPaddingLeft(),getPaddingTop());
        // The shape is drawn first with no transfer mode as the mask, then SRC_IN keeps only the
        // bitmap pixels that land on it; this relies on onDraw having cleared the cache to
        // transparent.
        imagePaint.setXfermode(null);
        drawBorder(canvas,imagePaint);
        imagePaint.setXfermode(xfermode);
        canvas.drawBitmap(bitmap,drawMatrix,imagePaint);
        canvas.restoreToCount(saveCount);
        // The border is stroked last, on top of the image, with borderPaint's width and colour.
        drawBorder(canvas,borderPaint);
    }

    /**
     * Draws the shape for shapeType inside contentRect, inset by half the paint's stroke so the
     * stroke stays inside the view. Circle: a 100x80 view with a 2 px stroke gives radius
     * (int)(80/2) - 1 = 39 around (50, 40). Round rect: the edges are inset by half the stroke and
     * the corner radius shrinks by the full stroke, so cornerRadius 8 with stroke 2 gives radii of
     * 6.
     */
    private void drawBorder(Canvas canvas, Paint paint){
        float half = paint.getStrokeWidth()/2;
        switch (shapeType){
            case TYPE_CIRCLE:{
                float centerX = contentRect.centerX();
                float centerY = contentRect.centerY();
                float dimensionWidth=contentRect.width() > contentRect.height() ? contentRect
                        .height() : contentRect.width();
                int radius = (int)((int)(dimensionWidth/2f)-half);
                canvas.drawCircle(centerX,centerY,radius,paint);
            }break;
            case TYPE_ROUND_RECT:{
                borderRect.left=contentRect.left+half;
                borderRect.top=contentRect.top+half;
                borderRect.right=contentRect.right-half;
                borderRect.bottom=contentRect.bottom-half;
                half*=2;
                canvas.drawRoundRect(borderRect,cornerRadius-half,cornerRadius-half,paint);
            }break;
            default:
                break;
        }
    }

    /**
     * Does not call super, so the ImageView's usual drawing is fully replaced by the cached,
     * masked image; the cache is cleared each frame because SRC_IN composites against whatever it
     * already holds.
     */
    protected void onDraw(Canvas canvas) {
        if (cacheBitmap!=null&&!cacheBitmap.isRecycled()){
            cacheBitmap.eraseColor(Color.TRANSPARENT);
            drawImage(cacheCanvas);
            canvas.drawBitmap(cacheBitmap,0,0,null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Corner radius is the floor of the shorter side times roundRatio, at least 1: 100x80 with
        // 0.1 gives 8.
        cornerRadius=(float) Math.floor((w>h?h:w)* roundRatio);
        cornerRadius=Math.max(cornerRadius,1);
        contentRect.left=0;
        contentRect.top=0;
        contentRect.right=w;
        contentRect.bottom=h;
        // The content rectangle keeps the real size, but the cache is made at least 1x1 because
        // Bitmap.createBitmap rejects zero or negative sizes.
        if (w<=0){
            w=1;
        }
        if (h<=0){
            h=1;
        }
        // The previous cache is recycled before it is replaced, freeing its pixels at once.
        if (cacheBitmap!=null){
            cacheBitmap.recycle();
        }
        cacheBitmap=Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        cacheCanvas=new Canvas(cacheBitmap);
    }

    // 设置边框颜色
    public void setBorderColor(@ColorInt int color) {
        // Changes borderPaint only, so the borderColor field read from attributes keeps its old
        // value; invalidate redraws with the new colour.
        borderPaint.setColor(color);
        invalidate();
    }

    // 设置边框宽度
    public void setBorderWidth(float width) {
        // A wider stroke also moves the border inward, since drawBorder insets by half the stroke
        // width.
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    // 设置形状类型
    public void setType(int type) {
        shapeType = type;
        invalidate();
    }

    /**
     * SRC_IN keeps source pixels only where the destination already has alpha, which is what turns
     * the drawn shape into a mask.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private Paint borderPaint;
    private float cornerRadius;
    private Paint imagePaint;
    private Matrix drawMatrix;
    /**
     * Offscreen copy for drawables that are not a BitmapDrawable, kept with its canvas and the
     * drawable it was made for, so a changed drawable is detected by identity.
     */
    private Bitmap drawableBitmap;
    private Canvas drawableCanvas;
    private Drawable drawableBitmapSource;
    private RectF contentRect;
    private RectF borderRect;
    /**
     * Offscreen buffer that the whole view is composited into; it is recreated on each size
     * change.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
}
