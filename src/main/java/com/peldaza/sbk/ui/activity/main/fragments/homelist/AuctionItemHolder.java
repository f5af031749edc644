/*
 * Adds tap handling to the base home-list row. The tapped item is read back from the row view's
 * tag. The buy button opens the goods detail screen. The funded-projects area opens the item's
 * charity page, or shows a toast when the item has no charitable title.
 */
package com.peldaza.sbk.ui.activity.main.fragments.homelist;

import android.text.TextUtils;
import android.view.View;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.MainHomeListAdapter;
import com.peldaza.sbk.ui.activity.home.CharityHomeActivity;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.util.ToastUtil;

public class AuctionItemHolder extends MainHomeListAdapter.MainHomeItemViewHolder {

  AuctionItemHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    // The item comes from the row's tag rather than a field, so the tag must hold a JewelryInfo
    // before any click arrives.
    JewelryInfo jewelryInfo = (JewelryInfo) itemView.getTag();
    switch (v.getId()) {
      case R.id.auction_btn:
        GoodsDetailActivity.start(v.getContext(), jewelryInfo.getId(), jewelryInfo.getS_store_id());
        break;
      case R.id.funded_projects_layer:
        if (TextUtils.isEmpty(jewelryInfo.getCharitable_title())) {
          ToastUtil.showLongToast(R.string.no_choice_charity_project);
        } else {
          CharityHomeActivity.launch(v.getContext(), jewelryInfo);
        }
        break;
    }
  }
}
