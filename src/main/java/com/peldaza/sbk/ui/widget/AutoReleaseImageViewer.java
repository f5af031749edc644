/*
 * Wraps ImageViewer so that its detach-from-window handling runs only after setAutoRelease(true).
 * The flag starts false, so by default detaching the view skips that handling.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrirex.viewer.widget.ImageViewer;

/**
 * 可控制从窗口分离时是否自动释放资源的ImageViewer
 */
public class AutoReleaseImageViewer extends ImageViewer {

  public AutoReleaseImageViewer(@NonNull Context context) {
    this(context, null);
  }

  public AutoReleaseImageViewer(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AutoReleaseImageViewer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * 是否在从窗口分离时自动释放资源，默认为{@code false}。
   */
  private boolean autoRelease;

  @Override
  protected void onDetachedFromWindow() {
    // When the flag is false the parent call is skipped entirely, so none of ImageViewer's own
    // detach handling runs.
    if (autoRelease) {
      super.onDetachedFromWindow();
    }
  }

  public void setAutoRelease(boolean autoRelease) {
    this.autoRelease = autoRelease;
  }
}
