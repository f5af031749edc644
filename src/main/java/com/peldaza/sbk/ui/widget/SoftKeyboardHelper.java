/*
 * Resizes an activity's content view to the part of the window the soft keyboard leaves visible.
 * assistActivity creates a helper that registers a global-layout listener on the content view. On
 * each layout the listener compares the visible height with the root view height. It sets the
 * content height to the visible height while the keyboard is judged open, and back to the root
 * height otherwise.
 */
package com.peldaza.sbk.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

public class SoftKeyboardHelper {

  private Activity activity;

  private View contentView;

  private int statusBarHeight;

  private int lastVisibleHeight;

  private FrameLayout.LayoutParams contentParams;

  private SoftKeyboardHelper(Activity activity) {
    this.activity = activity;
    // Takes the first child of the content frame, so setContentView must already have run and that
    // child must carry FrameLayout.LayoutParams.
    FrameLayout rootView = (FrameLayout) activity.findViewById(android.R.id.content);
    contentView = rootView.getChildAt(0);
    statusBarHeight = getStatusBarHeight();
    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        adjustContentHeight();
      }
    });
    contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
  }

  private int getStatusBarHeight() {
    try {
      Class<?> c = Class.forName("com.android.internal.R$dimen");
      Object obj = c.newInstance();
      Field field = c.getField("status_bar_height");
      int x = Integer.parseInt(field.get(obj).toString());
      return activity.getResources().getDimensionPixelSize(x);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return 0;
  }

  private void adjustContentHeight() {
    int visibleHeight = getVisibleHeight();
    // lastVisibleHeight starts at 0, so the first layout always applies a height; unchanged
    // heights afterwards skip the relayout.
    if (visibleHeight != lastVisibleHeight) {
      int screenHeight = contentView.getRootView().getHeight();
      // Open means more than a quarter of the root is hidden: a root of 2000 with 1200 visible
      // hides 800, above 500, so content becomes 1200.
      if ((screenHeight - visibleHeight) > (screenHeight / 4)) {
        // 键盘弹出状态
        contentParams.height = visibleHeight;
      } else {
        // 键盘隐藏状态
        contentParams.height = screenHeight;
      }
      contentView.requestLayout();
      lastVisibleHeight = visibleHeight;
    }
  }

  public static void assistActivity(Activity activity) {
    new SoftKeyboardHelper(activity);
  }

  private int getVisibleHeight() {
    Rect r = new Rect();
    contentView.getWindowVisibleDisplayFrame(r);
    // 可见视窗的高度加上状态栏高度
    return (r.bottom - r.top) + statusBarHeight;
  }

}
