/*
 * Watches every touch before SwipeRefreshLayout handles it: a press records its y, and a move that
 * has gone further up than the touch slop checks whether the list, the last child, can still
 * scroll down. When it can't, and no refresh or load-more is running, the load-more listener is
 * called once and loadingMore stays set until the caller clears it with setLoadMore(false).
 * Pull-to-refresh is the base class's own behaviour, with the caller's listener wrapped in
 * SwipeRefreshLayout's listener type.
 */
package com.peldaza.sbk.ui.widget.reflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout around one scrolling list that also asks for more when the list, already
 * at its end, is pushed further up. Each load-more runs until setLoadMore(false), and none starts
 * during a refresh.
 */
public class HomeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Minimum upward travel in px before a move counts as a push, taken from the system's scaled
     * touch slop.
     */
    private final int touchSlop;
    private OnPushLoadMoreListener loadMoreListener;
    /**
     * Set just before onLoadMore is called, so later moves in the same gesture don't call it
     * again; setLoadMore is the only other place that changes it.
     */
    private boolean loadingMore;
    /**
     * The y of the last ACTION_DOWN, in this view's coordinates.
     */
    private float downY;

    public HomeRefreshLayout(Context context) {
        this(context, null);
    }

    public HomeRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegationOnPullRefreshListener(final OnPullRefreshListener listener) {
        // A null listener clears the refresh listener instead of wrapping null.
        setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setDelegationOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * true turns pull-to-refresh off; load-more keeps working.
     */
    public void setCloseRefresh(boolean closeRefresh) {
        setEnabled(!closeRefresh);
    }

    public void setLoadMore(boolean loadMore) {
        loadingMore = loadMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: slop 16, press at y=500, move to 480 gives 20 > 16, so the check runs;
                // downward drags give negative values and never reach it.
                if (downY - ev.getY() > touchSlop) {
                    checkLoadMore();
                }
                break;
            default:
                break;
        }
        // Every event still goes on to SwipeRefreshLayout, so a push never blocks scrolling or the
        // refresh gesture.
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoadMore() {
        // The list is the last child; SwipeRefreshLayout adds its spinner first.
        View target = getChildAt(getChildCount() - 1);
        if (loadMoreListener == null || loadingMore || isRefreshing() || target == null
                || target.canScrollVertically(1)) {
            return;
        }
        // Set before the callback, so a listener that calls setLoadMore(false) right away is not
        // overwritten afterwards.
        loadingMore = true;
        loadMoreListener.onLoadMore();
    }

    public interface OnPullRefreshListener {
        void onRefresh();
    }

    public interface OnRefreshListener extends OnPullRefreshListener {
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();
    }

    public interface OnLoadMoreListener extends OnPushLoadMoreListener {
    }
}
