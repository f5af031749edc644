/*
 * Info dialog listener: confirm starts WebViewActivity on Api.H5_VIP_URL plus ?level= and the
 * stored level, e.g. ?level=3, with an empty title; cancel is ignored.
 */
package com.peldaza.sbk.ui.widget;

import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;

class VipUpgradeListener implements InfoBoxDialog.InfoBoxListener {
  final GoodsDetailBottomLayout layout;
  final int level;

  VipUpgradeListener(GoodsDetailBottomLayout layout, int level) {
    this.layout = layout;
    this.level = level;
  }

  @Override
  public void onConfirm() {
    WebViewActivity.start(layout.getContext(),
        Api.H5_VIP_URL + "?level=" + level,
        "", true, true, true);
  }

  @Override
  public void onCancel() {

  }
}
