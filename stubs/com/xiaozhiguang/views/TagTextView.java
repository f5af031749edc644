package com.xiaozhiguang.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for TagTextView (com.xiaozhiguang.views, not served by any registry): a TextView that
 * shows a tag, drawn on a background drawable, in front of its text. Its tag-and-text setter is
 * only known by the short name a.
 */
public class TagTextView extends AppCompatTextView {
    private int tagBackground;
    private float tagTextSize;
    private int tagTextColor = Color.WHITE;

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagTextSize = getTextSize();
    }

    public void setTagsBackgroundStyle(int drawableRes) {
        tagBackground = drawableRes;
    }

    /** Size in sp. */
    public void setTagTextSize(float sp) {
        tagTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public void setTagTextColor(String color) {
        tagTextColor = Color.parseColor(color);
    }

    /** Shows tag in front of text; an empty tag shows the text alone. */
    public void a(String tag, String text) {
        if (tag == null || tag.isEmpty()) {
            setText(text);
            return;
        }
        SpannableString content = new SpannableString(tag + " " + text);
        content.setSpan(new TagSpan(), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(content);
    }

    private class TagSpan extends ReplacementSpan {
        private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int padding = (int) (getResources().getDisplayMetrics().density * 4);

        TagSpan() {
            tagPaint.setTextSize(tagTextSize);
            tagPaint.setColor(tagTextColor);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return (int) tagPaint.measureText(text, start, end) + padding * 3;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            Paint.FontMetrics metrics = tagPaint.getFontMetrics();
            float width = tagPaint.measureText(text, start, end) + padding * 2;
            float height = metrics.descent - metrics.ascent + padding / 2f;
            float middle = (top + bottom) / 2f;
            if (tagBackground != 0) {
                Drawable background = getContext().getDrawable(tagBackground);
                background.setBounds(new Rect((int) x, (int) (middle - height / 2), (int) (x + width),
                        (int) (middle + height / 2)));
                background.draw(canvas);
            }
            canvas.drawText(text, start, end, x + padding, middle - (metrics.ascent + metrics.descent) / 2, tagPaint);
        }
    }
}
