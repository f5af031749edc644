/*
 * Turns vertical finger drags on a WebView into nested scroll events, so an enclosing
 * nested-scrolling parent can take part of each drag before and after the page scrolls. All
 * NestedScrollingChild calls go through one NestedScrollingChildHelper created in every
 * constructor. onTouchEvent starts a vertical nested scroll on down. On each move it offers the
 * delta to the parent as a pre-scroll and, when dragging toward the top, reports the part the page
 * cannot use. It stops the nested scroll on up, cancel or a second pointer. Window shifts reported
 * by the parent are summed in nestedScrollOffsetY and added to later events so the WebView sees
 * steady coordinates.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * WebView that dispatches its touch scrolling as nested scroll events to its parent.
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    public static final String TAG = NestedScrollWebView.class.getSimpleName();

    private NestedScrollingChildHelper nestedScrollHelper;

    /**
     * Sum of the window offsets the parent reported during the current gesture; reset to 0 on each
     * down.
     */
    private int nestedScrollOffsetY;

    /**
     * Last finger y, in the view's own frame, used to compute each move's delta.
     */
    private int lastY;

    /**
     * Out-arrays reused for the helper, so moves allocate nothing; index 1 holds the vertical
     * value.
     */
    private final int[] offsetInWindow = new int[2];
    private final int[] consumedInWindow = new int[2];

    public NestedScrollWebView(Context context) {
        super(context);
        initNestedScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNestedScrolling();
    }

    private void initNestedScrolling() {
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        // Calls the overridden setter, so the helper must already exist at this point.
        this.setNestedScrollingEnabled(true);
    }

    /**
     * Each NestedScrollingChild method below just forwards to the helper, which tracks the parent
     * found by startNestedScroll.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Copied before offsetLocation below, then given the accumulated offset and this move's
        // offsets.
        final MotionEvent vtev = MotionEvent.obtain(event);
        final int actionMasked = MotionEventCompat.getActionMasked(event);

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            nestedScrollOffsetY = 0;
        }

        // Raw y is read before the offset below is applied, so deltas are measured from the
        // unshifted position.
        int eventY = (int) event.getY();

        // Offset the MotionEvent.
        event.offsetLocation(0, nestedScrollOffsetY);
        vtev.offsetLocation(0, nestedScrollOffsetY);

        boolean returnValue = false;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                lastY = eventY;

                // Start new nested scroll gesture
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);

                returnValue = super.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Handle scroll, pre scroll event.
                int deltaY = lastY - eventY;

                // 1.1 Dispatch pre-scroll.
                if (dispatchNestedPreScroll(0, deltaY, consumedInWindow, offsetInWindow)) {
                    // 1.2 Update scroll delta (Y), if the parent consumed some.
                    deltaY -= consumedInWindow[1];
                    // 1.3 Update offset Y to MotionEvent.
                    vtev.offsetLocation(0, offsetInWindow[1]);
                    nestedScrollOffsetY += offsetInWindow[1];
                }

                // 2. Scrolling up, dispatch the nested scroll event.
                final int oldY = getScrollY();
                // Removes the parent's reported window shift, so the next move's delta is taken in
                // the view's shifted frame.
                lastY = eventY - offsetInWindow[1];
                // A negative delta means the finger moves down, toward the page top. Example:
                // scrollY 10 and deltaY -30 give newScrollY 0 and dyUnconsumed -30 - (0 - 10) =
                // -20, the part the page cannot scroll.
                if (deltaY < 0) {

                    // 2.1 Scroll position after this move, clamped at the top.
                    final int newScrollY = Math.max(0, oldY + deltaY);

                    // 2.2 Dispatch nested scroll, if WebView was scrolled the top, the unconsumed should below zero.
                    final int dyUnconsumed = deltaY - (newScrollY - oldY);
                    if (dispatchNestedScroll(0, newScrollY - dyUnconsumed, 0, dyUnconsumed, offsetInWindow)) {
                        // 2.3 Update lastY and MotionEvent offset.
                        lastY -= offsetInWindow[1];
                        vtev.offsetLocation(0, offsetInWindow[1]);
                        nestedScrollOffsetY += offsetInWindow[1];
                    }
                }
                // Moves send vtev, not event, to the WebView: accumulated offset plus this
                // move's offsets.
                returnValue = super.onTouchEvent(vtev);
                break;
            }
            // A second finger ends the nested gesture just as up and cancel do.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
            }
        }
        // The copy came from MotionEvent.obtain and is returned to the pool on every path,
        // including actions no case handles.
        vtev.recycle();
        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

}
