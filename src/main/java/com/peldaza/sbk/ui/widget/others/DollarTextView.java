package com.peldaza.sbk.ui.widget.others;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

/**
 * Money text shown after the currency symbol. The symbol takes the text colour unless
 * setSymblolColor gives it its own; empty text shows no symbol.
 */
public class DollarTextView extends TextView {
    private static final int NO_COLOR = 0;
    private CharSequence amount;
    private boolean showDollar;
    private int symbolColor = NO_COLOR;

    public DollarTextView(Context context) {
        super(context);
        resetDollar();
    }

    public DollarTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        resetDollar();
    }

    public DollarTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetDollar();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        amount = text == null ? "" : text;
        // The superclass constructor sets the text before showDollar is on; the constructors
        // then show it again with the symbol.
        if (!showDollar || TextUtils.isEmpty(amount)) {
            super.setText(amount, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(getContext().getString(R.string.symbol));
        if (symbolColor != NO_COLOR) {
            builder.setSpan(new ForegroundColorSpan(symbolColor), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(amount);
        super.setText(builder, BufferType.SPANNABLE);
    }

    public void setShowDollar(boolean showDollar) {
        this.showDollar = showDollar;
        setText(amount);
    }

    public void setSymblolColor(int color) {
        symbolColor = color;
        setText(amount);
    }

    /**
     * Shows the symbol again, in the text colour.
     */
    public void resetDollar() {
        showDollar = true;
        symbolColor = NO_COLOR;
        setText(amount);
    }

    public void setBold(boolean bold) {
        setTypeface(Typeface.create(getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
    }
}
