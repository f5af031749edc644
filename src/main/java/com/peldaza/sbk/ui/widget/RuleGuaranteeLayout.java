/*
 * Shows a fixed block by inflating layout_rule_guarantee into this frame; it has no state,
 * listeners or data binding.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

public class RuleGuaranteeLayout extends FrameLayout
{
    public RuleGuaranteeLayout(@NonNull Context context)
    {
        this(context, null);
    }

    public RuleGuaranteeLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RuleGuaranteeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated views directly to this frame, so the layout file alone defines
        // what is shown.
        LayoutInflater.from(context).inflate(R.layout.layout_rule_guarantee, this, true);
    }
}
