/*
 * Auction row that adapts to the item's sale method. For method "1" it hides the time and starting
 * price, labels the action as pay-now and refreshes the buy button. For any other value, null
 * included, it shows the time, starting price and auction image.
 */
package com.peldaza.sbk.ui.activity.main.fragments.homelist;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;

public class SaleMethodHolder extends AuctionItemHolder {

  SaleMethodHolder(View itemView) {
    super(itemView);
  }

  @Override
  protected void bind(Fragment fragment, JewelryInfo item, int position) {
    super.bind(fragment, item, position);
    if (!TextUtils.equals("1", item.getSale_method())) {
      startingPriceText.setVisibility(View.VISIBLE);
      timeText.setVisibility(View.VISIBLE);
      auctionImage.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the hidden views' space, so the row layout does not shift
      // between the two kinds.
      timeText.setVisibility(View.INVISIBLE);
      auctionText.setText(R.string.just_pay);
      startingPriceText.setVisibility(View.INVISIBLE);
      updateBuyButton(item);
    }
  }
}
