/*
 * A view group that forces each of its children to the same exact size, but only when it has
 * exactly two. That size is the width and height from the measure specs. For any dimension whose
 * spec is unspecified, the screen size is used instead.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class TwoChildScreenLayout extends ViewGroup {

  public TwoChildScreenLayout(Context context) {
    this(context, null);
  }

  public TwoChildScreenLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TwoChildScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i ++) {
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The group's own measured size comes from the default ViewGroup measuring and does not depend
    // on the children.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    final int childCount = getChildCount();

    // With any other child count, no child is measured here.
    if (childCount == 2) {
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);

      int widthSize = MeasureSpec.getSize(widthMeasureSpec);
      int heightSize = MeasureSpec.getSize(heightMeasureSpec);


      DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
      int screenWidth = displayMetrics.widthPixels;
      int screenHeight = displayMetrics.heightPixels;

      // AT_MOST and EXACTLY keep the spec's size, so an AT_MOST width of 1080 makes each child
      // 1080 wide. Only an unspecified dimension falls back to the screen.
      if (widthMode == MeasureSpec.UNSPECIFIED) {
        widthSize = screenWidth;
      }

      if (heightMode == MeasureSpec.UNSPECIFIED) {
        heightSize = screenHeight;
      }

      for (int i = 0; i < childCount; i ++) {
        View child = getChildAt(i);
        LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams != null) {
          // Existing params are changed in place, and children without params get new
          // ones. Both children end up with the same exact pixel size.
          layoutParams.width = widthSize;
          layoutParams.height = heightSize;
        } else {
          layoutParams = new LayoutParams(widthSize, heightSize);
          child.setLayoutParams(layoutParams);
        }
        child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
      }
    }
  }
}
