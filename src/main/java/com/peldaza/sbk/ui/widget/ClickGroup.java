/*
 * A ConstraintLayout Group that hands its click listener to each view it references instead of
 * keeping it, so one call makes the whole group clickable.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

public class ClickGroup extends Group {


    public ClickGroup(Context context) {
        super(context);
    }

    public ClickGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // Cleared after the base init so the helper does not take its size from normal view
        // measurement.
        mUseViewMeasure = false;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        ViewParent parent = getParent();
        // Referenced ids are resolved through the parent, so this works only once the group sits
        // inside a ConstraintLayout; otherwise the listener is dropped, and the group itself never
        // receives it.
        if (parent != null && parent instanceof ConstraintLayout) {
            ConstraintLayout constraint = (ConstraintLayout) parent;
            int count = mCount;
            for (int i = 0; i < count; i++) {
                int id = mIds[i];
                View view = constraint.getViewById(id);
                // Ids not found in the parent are skipped.
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

}
