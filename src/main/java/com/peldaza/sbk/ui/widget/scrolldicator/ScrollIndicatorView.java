/*
 * Holds the tabs in one horizontal LinearLayout. IndicatorViewPager fills it through setTabs and
 * feeds pager positions through onPageScrolled. Each position update restyles the text tabs
 * through the TransitionBuilder, scrolls the row to centre the current tab and redraws, and
 * dispatchDraw then paints the ColorScrollBar between the current tab and the next, blended by the
 * offset. The transition and the bar are both optional: without a transition the tabs keep their
 * own look, and without a bar nothing is drawn under them.
 */
package com.peldaza.sbk.ui.widget.scrolldicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.ui.widget.scrolldicator.slidebar.ColorScrollBar;
import com.peldaza.sbk.ui.widget.scrolldicator.transition.TransitionBuilder;

/**
 * A scrollable row of tabs with a bar under the selected one. The bar and the tabs' look follow
 * the pager's position as it moves, and the row scrolls to keep the selected tab in view.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
    private final LinearLayout tabLayout;
    private TransitionBuilder transition;
    private ColorScrollBar scrollBar;
    /**
     * Page index and fraction toward the next page, 0 up to 1, as last passed to onPageScrolled.
     */
    private int position;
    private float positionOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The tab row is measured at least as wide as this view, so a short row still fills it.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(TransitionBuilder transition) {
        this.transition = transition;
        updateTabs();
    }

    public void setScrollBar(ColorScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    void setTabs(IndicatorViewPager.IndicatorPagerAdapter adapter, OnClickListener tabClick) {
        tabLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getTabView(i, null, tabLayout);
            // The tag carries the index that the click listener reads back to choose the page.
            tab.setTag(i);
            tab.setOnClickListener(tabClick);
            tabLayout.addView(tab);
        }
        updateTabs();
    }

    void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        updateTabs();
        View tab = tabLayout.getChildAt(position);
        if (tab != null) {
            // Centres the tab: a tab at left 300 and 100 wide, in a view 400 wide, scrolls to 300
            // + 50 - 200 = 150.
            smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
        }
        invalidate();
    }

    private void updateTabs() {
        if (transition == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            // Tabs that are not TextViews keep their look.
            if (!(tab instanceof TextView)) {
                continue;
            }
            float selectPercent = 0;
            // Example: position 2 with offset 0.25 gives tab 2 a value of 0.75 and tab 3 a value
            // of 0.25, and every other tab 0.
            if (i == position) {
                selectPercent = 1 - positionOffset;
            } else if (i == position + 1) {
                selectPercent = positionOffset;
            }
            transition.onTransition((TextView) tab, selectPercent);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabLayout.getChildAt(position);
        if (scrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabLayout.getChildAt(position + 1);
        if (next != null) {
            // The bar's edges move linearly: tab 0 spanning 0..100 and tab 1 spanning 100..220, at
            // offset 0.5, give a bar from 50 to 160.
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        // Tab edges are relative to tabLayout, so its left is added; the bar rests on this view's
        // bottom edge.
        scrollBar.draw(canvas, tabLayout.getLeft() + left, tabLayout.getLeft() + right, getHeight());
    }
}
