/*
 * Item offsets come from each cell's span index, span size and span group row in a
 * GridLayoutManager. Any other layout manager is treated as a single column whose row is the
 * adapter position. onDraw then paints the space between each child and its decorated bounds.
 */
package com.peldaza.sbk.ui.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid, filled with a colour. horizontalSpace separates columns and
 * verticalSpace rows; with includeEdge the outer edges get the same gaps. The columns keep equal
 * widths either way.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    public GridDividerDecoration(int horizontalSpace, int verticalSpace, int color) {
        this(horizontalSpace, verticalSpace, color, false);
    }

    public GridDividerDecoration(int horizontalSpace, int verticalSpace, int color, boolean includeEdge) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position keep the offsets they were given.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int column = 0;
        int spanSize = 1;
        int row = position;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            spanCount = manager.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            column = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        // First column past this cell, so a cell spanning columns 0 and 1 has end 2.
        int end = column + spanSize;
        if (includeEdge) {
            // Example: 3 columns, space 30 gives left/right of 30/10, 20/20 and 10/30, so every
            // cell loses 40 and the widths stay equal.
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount;
            outRect.right = end * horizontalSpace / spanCount;
            outRect.top = row == 0 ? verticalSpace : 0;
            outRect.bottom = verticalSpace;
        } else {
            // Example: 3 columns, space 30 gives left/right of 0/20, 10/10 and 20/0, so every cell
            // loses 20.
            outRect.left = column * horizontalSpace / spanCount;
            outRect.right = horizontalSpace - end * horizontalSpace / spanCount;
            // Only rows after the first get a top gap; no bottom gap is set here.
            outRect.top = row == 0 ? 0 : verticalSpace;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Fills the strips above, below, left and right of the child within its decorated
            // bounds, so its margins are painted as well.
            c.drawRect(bounds.left, bounds.top, bounds.right, child.getTop(), paint);
            c.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, paint);
            c.drawRect(bounds.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), bounds.right, child.getBottom(), paint);
        }
    }
}
