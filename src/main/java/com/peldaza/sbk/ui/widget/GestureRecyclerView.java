/*
 * A RecyclerView that passes the events it sees during interception to a gesture detector, which
 * logs single taps at error level. The detector's result is ignored, so it never changes whether
 * the list scrolls or a child receives the tap.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.util.Logger;

public class GestureRecyclerView extends RecyclerView {

  private static final String TAG = "CustomRecyclerView";

  private GestureDetectorCompat gestureDetector;

  public GestureRecyclerView(Context context) {
    this(context, null);
  }

  public GestureRecyclerView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GestureRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);


    // Once RecyclerView starts intercepting, the rest of that gesture goes to onTouchEvent and
    // bypasses the detector. Taps are seen in full, but most of a drag is not.
    gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        Logger.error(TAG, "onSingleTapUp: ");
        return true;
      }
    });
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    // The detector only observes events. Interception is left to RecyclerView's own logic, so
    // drags scroll the list and taps are delivered to the children.
    gestureDetector.onTouchEvent(e);
    return super.onInterceptTouchEvent(e);
  }
}
