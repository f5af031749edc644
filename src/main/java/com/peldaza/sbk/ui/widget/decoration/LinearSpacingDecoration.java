/*
 * Sets offsets from the item's adapter position, its orientation and whether it is the last item.
 * The ends and sides of the list get space only with includeEdge.
 */
package com.peldaza.sbk.ui.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a linear list: along the list, the space of its direction separates the items;
 * with includeEdge the list's two ends and both sides get space too.
 */
public class LinearSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;

    public LinearSpacingDecoration(int horizontalSpace, int verticalSpace) {
        this(horizontalSpace, verticalSpace, false);
    }

    public LinearSpacingDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Uses the item count of the current layout state.
        boolean last = position == state.getItemCount() - 1;
        // A layout manager that is not a LinearLayoutManager falls into the vertical branch.
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            // Example: 3 horizontal items with space 10 and no edge get left offsets of 0, 10 and
            // 10; with the edge, each gets 10 and the last also gets 10 on its right.
            outRect.left = position == 0 && !includeEdge ? 0 : horizontalSpace;
            outRect.right = last && includeEdge ? horizontalSpace : 0;
            if (includeEdge) {
                outRect.top = verticalSpace;
                outRect.bottom = verticalSpace;
            }
        } else {
            // The same rule on the vertical axis: without the edge only the gaps between items,
            // and with it the two ends as well.
            outRect.top = position == 0 && !includeEdge ? 0 : verticalSpace;
            outRect.bottom = last && includeEdge ? verticalSpace : 0;
            if (includeEdge) {
                outRect.left = horizontalSpace;
                outRect.right = horizontalSpace;
            }
        }
    }
}
