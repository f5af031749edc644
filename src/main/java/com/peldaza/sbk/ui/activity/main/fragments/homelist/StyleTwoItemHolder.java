/*
 * Runs the base holder's click handling first, then, only for the auction button, reads the
 * JewelryInfo kept as the row's tag and opens its goods detail with the goods id and store id.
 */
package com.peldaza.sbk.ui.activity.main.fragments.homelist;

import android.view.View;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.MainHomeListAdapter;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;

/**
 * Style "1" rows: the auction button opens the goods, without AuctionItemHolder's charity link.
 */
public class StyleTwoItemHolder extends MainHomeListAdapter.MainHomeItemViewHolder {

  StyleTwoItemHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.auction_btn) {
      JewelryInfo jewelryInfo = (JewelryInfo) itemView.getTag();
      GoodsDetailActivity.start(v.getContext(), jewelryInfo.getId(), jewelryInfo.getS_store_id());
    }
  }
}
