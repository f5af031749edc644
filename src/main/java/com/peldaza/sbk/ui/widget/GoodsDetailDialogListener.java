/*
 * Routes the two buttons of an info dialog back to a GoodsDetailBottomLayout. Cancel calls
 * payDeposit, and confirm calls onLevelConfirmed with the level given at construction.
 */
package com.peldaza.sbk.ui.widget;

import com.peldaza.sbk.dialog.InfoBoxDialog;

class GoodsDetailDialogListener implements InfoBoxDialog.InfoBoxListener {
  final GoodsDetailBottomLayout layout;
  final int level;

  GoodsDetailDialogListener(GoodsDetailBottomLayout layout, int level) {
    this.layout = layout;
    this.level = level;
  }

  @Override
  public void onCancel() {
    layout.payDeposit();
  }

  @Override
  public void onConfirm() {
    layout.onLevelConfirmed(level);
  }
}
