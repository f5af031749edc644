/*
 * After every scroll, and whenever the callback or the title view is set, the list looks at the
 * first visible adapter position. Outside any section the title is hidden; inside one, the
 * callback binds the title for that position. If the next item starts a new section and its top is
 * closer than the title's height, the title is shifted up by the overlap, so the new header seems
 * to push it away. Lists without a LinearLayoutManager are left alone.
 */
package com.peldaza.sbk.ui.widget.sectionlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list with a pinned section title. The title view lies over the list's top; it shows
 * the section of the first visible item and is pushed up by the next section's first item.
 */
public class SectionRecyclerView extends RecyclerView {
    private SectionCallback sectionCallback;
    private View titleView;

    public SectionRecyclerView(Context context) {
        super(context);
    }

    public SectionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTitleChangedListener(SectionCallback sectionCallback) {
        this.sectionCallback = sectionCallback;
        // Either setter may come first; the title changes only once both are set.
        updateTitle();
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
        updateTitle();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateTitle();
    }

    private void updateTitle() {
        if (titleView == null || sectionCallback == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int first = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        // NO_POSITION comes from an empty or not yet laid-out list.
        if (first == NO_POSITION || !sectionCallback.isInSection(first)) {
            titleView.setVisibility(INVISIBLE);
            return;
        }
        titleView.setVisibility(VISIBLE);
        sectionCallback.bindTitle(titleView, getAdapter(), first);
        float translation = 0;
        // Null when the next item is not laid out.
        ViewHolder next = findViewHolderForAdapterPosition(first + 1);
        if (next != null && sectionCallback.isSectionStart(first + 1)) {
            // Example: with a title 40 px high and the next section's first item at top 25,
            // translation is -15; at top 60 it stays 0.
            translation = Math.min(0, next.itemView.getTop() - titleView.getHeight());
        }
        // Also resets the shift to 0 when nothing pushes, so an earlier shift does not linger.
        titleView.setTranslationY(translation);
    }

    public interface SectionCallback {
        boolean isSectionStart(int position);

        boolean isInSection(int position);

        void bindTitle(View titleView, RecyclerView.Adapter adapter, int position);

        /**
         * An item shows its own section header where a section starts.
         */
        default boolean shouldShowHeader(int position) {
            return isInSection(position) && isSectionStart(position);
        }
    }
}
