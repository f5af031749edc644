/*
 * Holds one static search hook that receives a listener and leaves it untouched.
 */
package com.peldaza.sbk.ui.widget;

public final class TitleSearchUtils {
  // 默认实现，不做任何处理
  public static void handleSearch(TitleSearchLayout.OnSearchListener listener) {
  }
}
