/*
 * Turns a vertical RecyclerView into a one-card-at-a-time pager and reports card events to an
 * OnCardStateListener. A PagerSnapHelper does the snapping, scrollVerticallyBy records the
 * direction of the latest scroll, and a child attach listener uses it to report each card coming
 * on screen as swiped up or down. When scrolling stops with exactly one child laid out, the
 * snapped card is reported as settled; release undoes the attachment.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CardLayoutManager extends LinearLayoutManager {
    /**
     * Latest scroll delta; it starts at 0, which counts as upward.
     */
    private int lastDy;
    private OnCardStateListener listener;
    private RecyclerView recyclerView;
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (lastDy >= 0) {//上划
                if (listener != null) listener.onCardSwiped(true, getPosition(view), view);
            } else {
                if (listener != null) listener.onCardSwiped(false, getPosition(view), view);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener != null && getChildCount() == 1) {//剩余一个item，且view离开屏幕，就相当于删除了view
                listener.onCardDetached(view);
            }
        }
    };
    private androidx.recyclerview.widget.PagerSnapHelper snapHelper;

    public CardLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
        initSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        // Removed before being added, so attaching to the same RecyclerView again does not
        // register the listener twice.
        view.removeOnChildAttachStateChangeListener(attachListener);
        view.addOnChildAttachStateChangeListener(attachListener);
        recyclerView = view;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {//滑动停止
            //找出当前x，y中心点在哪个view中
            View currentView = snapHelper.findSnapView(this);
            if (currentView != null) {
                int position = getPosition(currentView);
                // Reports only when a single child remains, that is, once the previous card has
                // left the screen; isBottom is true for the last adapter position.
                if (listener != null && getChildCount() == 1) {
                    listener.onCardSettled(position, position == getItemCount() - 1, currentView);
                }
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before scrolling so the attach listener, fired while super lays out new
        // children, sees this scroll's direction.
        lastDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    private void initSnapHelper() {
        snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
    }

    /**
     * Detaches the snap helper and the listener and drops the callback; the RecyclerView reference
     * itself is kept.
     */
    public void release() {
        if (snapHelper != null) snapHelper.attachToRecyclerView(null);
        if (recyclerView != null) recyclerView.removeOnChildAttachStateChangeListener(attachListener);
        listener = null;
    }

    public void setOnCardListener(OnCardStateListener listener) {
        this.listener = listener;
    }

    public interface OnCardStateListener {
        //当前第几个卡牌，是否是最后一个卡牌,当前view
        void onCardSettled(int currentPosition, boolean isBottom, View view);

        //View detach
        void onCardDetached(View view);

        //滑走时currentPosition
        void onCardSwiped(boolean isUp, int currentPosition, View view);
    }
}
