/*
 * A FrameLayout that carries its own loading overlay. The overlay stays hidden until showLoading
 * makes it visible and starts it spinning; hideLoading hides and stops it.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoadingContainer extends FrameLayout implements View.OnClickListener {

  private LoadingView loadingView;

  public LoadingContainer(@NonNull Context context) {
    this(context, null);
  }

  public LoadingContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    loadingView = new LoadingView(context);
    // Added in the constructor, so children inflated from XML later sit above it; showLoading
    // brings it to the front for that reason.
    addView(loadingView, generateDefaultLayoutParams());
    loadingView.setVisibility(GONE);
    // The listener does nothing, but setting it makes the overlay clickable. While visible, it
    // therefore takes taps meant for views beneath it.
    loadingView.setOnClickListener(this);
  }

  public void showLoading() {
    loadingView.setVisibility(VISIBLE);
    bringChildToFront(loadingView);
    loadingView.startSpinning();
  }

  public void hideLoading() {
    loadingView.setVisibility(GONE);
    loadingView.stopSpinning();
  }

  @Override
  public void onClick(View v) {

  }
}
