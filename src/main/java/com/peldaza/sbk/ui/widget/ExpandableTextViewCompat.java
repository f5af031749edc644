/*
 * Lays the text out with a StaticLayout at the available width to decide whether it needs an
 * arrow. Collapsed long text is cut inside its third line so an ellipsis and an arrow image fit
 * after it, while expanded text shows in full with a collapse arrow. Tapping the arrow flips
 * expandState and renders again, and taps on the text go to the content listener. content,
 * contentWidth and expandState are kept so render can run again after layout or on a toggle.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldaza.sbk.R;

/**
 * Text that shows its first lines with an expand arrow when it is longer, and the whole text with
 * a collapse arrow once expanded. Lists pass the width and the saved state on every bind, since
 * the view is recycled.
 */
public class ExpandableTextViewCompat extends TextView {
    /**
     * Any state other than STATE_EXPAND renders and toggles as shrunk.
     */
    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    /**
     * Text of exactly three lines shows whole, with no arrow.
     */
    private static final int SHRINK_LINES = 3;
    private static final String ELLIPSIS = "\u2026";

    private CharSequence content = "";
    /**
     * Zero or less falls back to getWidth() in render.
     */
    private int contentWidth;
    private int expandState = STATE_SHRINK;
    private ExpandStateListener expandListener;
    private OnContentTextClickListener contentClickListener;

    public ExpandableTextViewCompat(Context context) {
        super(context);
    }

    public ExpandableTextViewCompat(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextViewCompat(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows text in the given state. A width of 0 or less means not measured yet: the view's own
     * width is used, after layout if need be.
     */
    public void setContent(String text, int width, int state) {
        // Null is shown as empty text.
        content = text == null ? "" : text;
        contentWidth = width;
        int oldState = expandState;
        expandState = state;
        // Rendered first, so the listener already sees the new text and state.
        render();
        // Only state changes made through setContent; arrow taps call onExpandToggled instead.
        if (oldState != state && expandListener != null) {
            expandListener.onExpandStateChanged(this);
        }
    }

    public void updateText(String text, int width, int state) {
        setContent(text, width, state);
    }

    public int getExpandState() {
        return expandState;
    }

    public void setExpandListener(ExpandStateListener listener) {
        expandListener = listener;
    }

    public void setOnContentTextClickListener(OnContentTextClickListener listener) {
        contentClickListener = listener;
    }

    private void render() {
        // Example: width 0 with the view not yet laid out gives getWidth() 0, so available is at
        // most 0.
        int width = contentWidth > 0 ? contentWidth : getWidth();
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            // Plain text shows meanwhile; the posted retry runs once and leaves it plain if the
            // view still has no width.
            setText(content);
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0) {
                        render();
                    }
                }
            });
            return;
        }
        TextPaint paint = getPaint();
        // Same paint, spacing and font padding as the TextView, so the line count matches what it
        // will draw.
        StaticLayout layout = new StaticLayout(content, paint, available, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (layout.getLineCount() <= SHRINK_LINES) {
            builder.append(content);
            setContentSpan(builder);
        } else {
            Drawable arrow = ContextCompat.getDrawable(getContext(),
                    expandState == STATE_EXPAND ? R.drawable.icon_unexpand : R.drawable.icon_expand);
            arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
            if (expandState == STATE_EXPAND) {
                builder.append(content);
            } else {
                // The last shown line is cut back until the ellipsis and the arrow fit after it.
                int lineStart = layout.getLineStart(SHRINK_LINES - 1);
                int end = layout.getLineEnd(SHRINK_LINES - 1);
                float room = available - arrow.getIntrinsicWidth() - paint.measureText(" " + ELLIPSIS);
                // Example: available 300, arrow 24, " …" 12 gives room 264; characters come off
                // the third line's end until it measures 264 or less. A trailing newline is also
                // dropped so the ellipsis stays on that line.
                while (end > lineStart && (content.charAt(end - 1) == '\n'
                        || paint.measureText(content, lineStart, end) > room)) {
                    end--;
                }
                // The first two lines are kept whole; only the third is cut.
                builder.append(content.subSequence(0, end)).append(ELLIPSIS);
            }
            // Applied before the arrow is appended, so the content span covers only the text and
            // arrow taps never reach the content listener.
            setContentSpan(builder);
            // The appended space is the character the arrow image replaces and the toggle span
            // covers.
            int start = builder.length();
            builder.append(" ");
            builder.setSpan(new ImageSpan(arrow, ImageSpan.ALIGN_BASELINE), start, start + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new PlainClickSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    toggle();
                }
            }, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without a movement method the ClickableSpans get no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
    }

    private void setContentSpan(SpannableStringBuilder builder) {
        builder.setSpan(new PlainClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (contentClickListener != null) {
                    // Passes the full content even when the shown text is cut.
                    contentClickListener.onContentTextClick(ExpandableTextViewCompat.this, content);
                }
            }
        }, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void toggle() {
        // Rendered before the listener, so it reads the new state.
        expandState = expandState == STATE_EXPAND ? STATE_SHRINK : STATE_EXPAND;
        render();
        if (expandListener != null) {
            expandListener.onExpandToggled(this);
        }
    }

    /**
     * A click span drawn like the rest of the text.
     */
    private abstract static class PlainClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
        }
    }

    public interface OnContentTextClickListener {
        void onContentTextClick(ExpandableTextViewCompat view, CharSequence content);
    }

    /**
     * Adds nothing to OnContentTextClickListener.
     */
    public interface ContentTextClickListener extends OnContentTextClickListener {
    }

    /**
     * onExpandToggled follows a tap on the arrow; onExpandStateChanged follows a state given to
     * setContent that differs from the shown one.
     */
    public interface ExpandStateListener {
        void onExpandStateChanged(ExpandableTextViewCompat view);

        void onExpandToggled(ExpandableTextViewCompat view);
    }

    /**
     * Hears only the taps on the arrow, as onExpand or onShrink by the state they lead to.
     */
    public interface OnExpandListener extends ExpandStateListener {
        void onExpand(ExpandableTextViewCompat view);

        void onShrink(ExpandableTextViewCompat view);

        /**
         * Empty, so changes made through setContent reach neither onExpand nor onShrink.
         */
        @Override
        default void onExpandStateChanged(ExpandableTextViewCompat view) {
        }

        @Override
        default void onExpandToggled(ExpandableTextViewCompat view) {
            // Runs after toggle has switched the state, so STATE_EXPAND means the text was just
            // expanded.
            if (view.getExpandState() == STATE_EXPAND) {
                onExpand(view);
            } else {
                onShrink(view);
            }
        }
    }
}
