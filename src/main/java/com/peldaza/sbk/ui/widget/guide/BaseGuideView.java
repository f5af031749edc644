/*
 * Base for the full-screen guide overlays. A tap anywhere on the view asks the owning
 * GuideContainer to finish, and each subclass defines which start and end points count as its
 * swipe.
 */
package com.peldaza.sbk.ui.widget.guide;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class BaseGuideView extends View implements GuideChild {

    private GuideContainer groupView;

    public BaseGuideView(Context context) {
        this(context, null);
    }

    public BaseGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Relies on setGuideGroupView having been called first; GuideGroupView does this in each
        // show method before adding the child.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getGuideGroupView().done();
            }
        });
    }

    protected abstract boolean isSwipeGesture(Point start,Point end);

    public GuideContainer getGuideGroupView() {
        return groupView;
    }

    @Override
    public void setGuideGroupView(GuideContainer groupView) {
        this.groupView = groupView;
    }
}
