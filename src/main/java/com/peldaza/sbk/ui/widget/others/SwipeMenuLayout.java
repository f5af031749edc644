/*
 * Lays the children side by side from x = 0, so the menu buttons sit beyond the right edge of the
 * content. The menu is shown by scrolling the view's own content, with scrollX between 0 and
 * menuWidth. onInterceptTouchEvent decides when a horizontal drag starts, and onTouchEvent then
 * makes the content follow the finger. On release a Scroller settles the position, stepped through
 * computeScroll. The two touch methods share downX, downY, lastX and dragging, and every scroll
 * change is passed to the ScrollListener.
 */
package com.peldaza.sbk.ui.widget.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;

/**
 * A list row whose first child is the content and whose other children are menu buttons placed to
 * its right. Swiping left shows the menu; a swipe that ends past half of the menu opens it fully,
 * otherwise it closes.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Movement in pixels that must be exceeded before a drag begins.
     */
    private final int touchSlop;
    private final Scroller scroller;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Returned from onInterceptTouchEvent, so once it is set the rest of the gesture goes to
     * onTouchEvent.
     */
    private boolean dragging;
    private ScrollListener scrollListener;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void closeMenu() {
        smoothScrollTo(0);
    }

    private int menuWidth() {
        int width = 0;
        // Starts at 1 to skip the content and leaves out GONE buttons, as onLayout does.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content fills the width exactly, and its height becomes the row's height.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        // The menu buttons take the content's height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            // Unspecified width lets each button take its natural width.
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed one after another, each starting at the previous child's right
            // edge.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Stops any settle in progress so the new gesture starts from the current offset.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Needs horizontal movement beyond the slop that is larger than the vertical
                // movement: with a slop of 16, dx 20 and dy 5 starts a drag, while dx 20 and dy 30
                // does not.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Resetting lastX here keeps the first move in onTouchEvent from jumping by
                    // the slop distance.
                    lastX = ev.getX();
                    // Stops the parent from taking the gesture away for its own scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content while the menu is open only closes the menu.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    closeMenu();
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left lowers x and raises scrollX; the result is clamped to
                // between 0 and menuWidth.
                int target = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), target)), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Example: with a menu of 300, scrollX 151 settles open at 300 and scrollX 150
                // closes to 0.
                smoothScrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                break;
            default:
                break;
        }
        return true;
    }

    private void smoothScrollTo(int x) {
        // Only starts the animation; computeScroll applies each step as frames are drawn.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Requests another frame until the Scroller reports that it has finished.
            invalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t);
        }
    }

    /**
     * Gets the row's scroll offset whenever it moves; 0 means the menu is closed.
     */
    public interface ScrollListener {
        void onScroll(int dx, int dy);
    }
}
