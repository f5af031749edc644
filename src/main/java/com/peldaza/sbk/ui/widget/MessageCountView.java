package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.peldaza.sbk.R;

/**
 * Circular badge showing a message count. The fill uses emptyColor for zero or no count and
 * backgroundColor otherwise, and the natural size grows with the text.
 */
public class MessageCountView extends View {

    private Paint paint;
    @ColorInt
    private int backgroundColor;
    @ColorInt
    private int emptyColor;
    /**
     * 文本颜色
     */
    @ColorInt
    private int textColor;
    /**
     * 边缘颜色
     */
    @ColorInt
    private int strokeColor;
    /**
     * 边缘宽度
     */
    private int strokeWidth;
    /**
     * 文本大小
     */
    private int textSize;
    /**
     * 默认的外边距
     */
    private static float DEFAULT_PADDING_DP = 3f;
    /**
     * 实际的外边距
     */
    private float padding;
    /**
     * 默认文本
     */
    private CharSequence text;
    private int currentColor;

    public MessageCountView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // 3dp converted to pixels, e.g. density 2 gives 6px.
        padding = DEFAULT_PADDING_DP * context.getResources().getDisplayMetrics().density;
        paint = new Paint();
        paint.setAntiAlias(true);
        Resources resources = context.getResources();
        backgroundColor = 0xffff0000;
        emptyColor = 0x00000000;
        textColor = 0xffffffff;
        // Raw pixels, not scaled by density, when no attributes are given.
        textSize = 16;
        if (attrs == null) {
            // Without attributes currentColor keeps its default 0, the same value as the default
            // emptyColor.
            return;
        }
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            // Indices follow R.styleable.MessageCountView: 0 background, 1 stroke color, 2 stroke
            // width, 3 empty color, 4 text, 5 text color, 6 text size.
            TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.MessageCountView, 0, 0);
            backgroundColor = ta.getColor(0, backgroundColor);
            emptyColor = ta.getColor(3, emptyColor);
            strokeColor = ta.getColor(1, strokeColor);
            strokeWidth = ta.getDimensionPixelSize(2, strokeWidth);
            textColor = ta.getColor(5, textColor);
            textSize = ta.getDimensionPixelSize(6, textSize);
            text = ta.getText(4);
        }
        // Starts in the empty color even when text comes from XML; only setMessageCount switches
        // colors.
        currentColor = emptyColor;
    }

    private void setText(CharSequence text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns 0 when the text is null, empty or not an integer.
     */
    public int getMessageCount() {
        try {
            return Integer.parseInt(text.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        Rect content = new Rect(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        float cx = content.exactCenterX();
        float cy = content.exactCenterY();
        // Smaller of the center coordinates, e.g. 40x30 with no padding gives cx 20, cy 15, radius
        // 15.
        float radius = Math.min(cx, cy);
        //绘制背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(currentColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        // Inset by half the stroke so the stroke stays inside the fill. With radius 20 and stroke
        // 4 it spans 16 to 20.
        canvas.drawCircle(cx, cy, radius - strokeWidth / 2f, paint);
        //绘制文本
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Leaves the paint at the fitted size, which drawText below relies on.
        fitTextSize(text, radius, textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centers the font box on y=0 after the translate. With top -30 and bottom 8: 30 - 38/2 =
        // 11.
        float baseline = -fm.top - (fm.bottom - fm.top) / 2f;
        canvas.translate(cx, cy);
        canvas.drawText(text, 0, text.length(), 0f, baseline, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Natural size is the diameter from measureRadius for the current text and textSize.
        int diameter = (int) (measureRadius(text) * 2f);
        int w;
        int h;
        // AT_MOST sides are capped by the natural diameter, EXACTLY sides are taken as given, and
        // UNSPECIFIED sides follow the other side or the diameter. The result is square except
        // when both sides are EXACTLY, or width is AT_MOST with height EXACTLY.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                w = Math.min(widthSize, diameter);
                switch (heightMode) {
                    case MeasureSpec.AT_MOST:
                        w = Math.min(heightSize, w);
                        h = w;
                        break;

                    case MeasureSpec.EXACTLY:
                        w = Math.min(w, heightSize);
                        h = heightSize;
                        break;

                    default:
                        h = w;
                        break;
                }
                break;

            case MeasureSpec.EXACTLY:
                w = widthSize;
                switch (heightMode) {
                    case MeasureSpec.AT_MOST:
                        h = Math.min(heightSize, w);
                        break;

                    case MeasureSpec.EXACTLY:
                        h = heightSize;
                        break;

                    default:
                        h = w;
                        break;
                }
                break;

            default:
                switch (heightMode) {
                    case MeasureSpec.AT_MOST:
                        w = Math.min(heightSize, diameter);
                        h = w;
                        break;

                    case MeasureSpec.EXACTLY:
                        w = heightSize;
                        h = heightSize;
                        break;

                    default:
                        w = diameter;
                        h = w;
                        break;
                }
                break;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    /**
     * Zero shows no text in emptyColor; any other value, negative included, is shown as text.
     */
    public void setMessageCount(int count) {
        setText(count == 0 ? "" : String.valueOf(count));
        currentColor = count == 0 ? emptyColor : backgroundColor;
        invalidate();
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public MessageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Empty or non-numeric input falls back to the empty state, as does "0".
     */
    public void setMessageCount(String message) {
        if (TextUtils.isEmpty(message)) {
            setText("");
            currentColor = emptyColor;
            invalidate();
            return;
        }
        try {
            int itemCount = Integer.parseInt(message);
            setMessageCount(itemCount);
            return;
        } catch (NumberFormatException e) {
            setText("");
            currentColor = emptyColor;
            invalidate();
            return;
        }
    }

    public MessageCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 计算文本绘制时外切圆半径
     */
    private float measureRadius(CharSequence string) {
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = (fm.bottom - fm.top);
        if (TextUtils.isEmpty(string)) {
            return height / 2f + padding;
        }
        float w = paint.measureText(string, 0, string.length()) / 2f;
        float h = height / 2f;
        return (float) (Math.sqrt(w * w + h * h) + padding);
    }

    /**
     * 适应绘制文本大小
     */
    private void fitTextSize(CharSequence string, float radius, float textSize) {
        float size = textSize;
        while (size > 1) {
            paint.setTextSize(size);
            float w = paint.measureText(string, 0, string.length()) / 2f;
            // Since padding is positive, passing this check keeps w below radius, so the acos
            // below is defined.
            if (w + padding > radius) {
                size = size - 1;
                continue;
            }
            // Half-chord height at x = w, i.e. sqrt(r² - w²). With r 20 and w 12 this is 16.
            float maxH = (float) (radius * Math.sin(Math.acos(w / radius)));
            float currH = (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2f;
            if (currH > maxH + padding) {
                size -= 1;
                continue;
            }
            break;
        }
    }

}
