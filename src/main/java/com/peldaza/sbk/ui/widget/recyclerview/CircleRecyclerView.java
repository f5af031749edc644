/*
 * setAdapter reads needLoop and realCount, so setNeedLoop and setRealCount must be called before
 * it. The list then jumps to a real-item position near the middle. If a snap helper is attached, a
 * posted task centres the nearest item. The view mode is applied again to every attached child
 * after each layout and each scroll.
 */
package com.peldaza.sbk.ui.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list whose items follow a view mode (an arc) by their distance from the centre. It
 * can snap the nearest item to the centre, and loop over an adapter that repeats realCount items
 * endlessly, starting in the middle so it scrolls both ways.
 */
public class CircleRecyclerView extends RecyclerView {
    private CircleViewMode viewMode;
    private LinearSnapHelper snapHelper;
    private boolean needLoop;
    private int realCount;

    public CircleRecyclerView(Context context) {
        super(context);
    }

    public CircleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewMode(CircleViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public void setNeedCenterForce(boolean needCenterForce) {
        // Attaches only when no helper exists yet; turning the feature off detaches the helper by
        // passing null.
        if (needCenterForce && snapHelper == null) {
            snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(this);
        } else if (!needCenterForce && snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }
    }

    public void setNeedLoop(boolean needLoop) {
        this.needLoop = needLoop;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (needLoop && realCount > 0 && adapter != null) {
            // The first real item at or below the middle of the endless range.
            int middle = adapter.getItemCount() / 2;
            scrollToPosition(middle - middle % realCount);
            // Posted so it runs after the layout that scrollToPosition triggers, when children
            // exist for findSnapView.
            post(new Runnable() {
                @Override
                public void run() {
                    centerNearest();
                }
            });
        }
    }

    private void centerNearest() {
        // Without a snap helper, the list stays at the position that scrollToPosition gave it.
        if (snapHelper == null || getLayoutManager() == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(getLayoutManager());
        if (snapView != null) {
            int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), snapView);
            // scrollBy triggers onScrolled, which applies the view mode again.
            scrollBy(distance[0], distance[1]);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super so the children already have their final positions.
        applyViewMode();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyViewMode();
    }

    private void applyViewMode() {
        if (viewMode == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            viewMode.applyToView(getChildAt(i), this);
        }
    }
}
