/*
 * A text view that reports itself focused at all times, so code that checks isFocused(), such as
 * TextView's marquee scrolling, acts as if it held focus.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 这个View总是被视为已获得焦点。
 * 通过重写 {@link #isFocused()} 实现。
 *
 */
public class AlwaysFocusedView extends androidx.appcompat.widget.AppCompatTextView {
    public AlwaysFocusedView(Context context) {
        super(context);
    }

    public AlwaysFocusedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysFocusedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
