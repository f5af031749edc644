/*
 * Row holder for order-grab items. Binding blanks the starting price and refreshes the buy button
 * for the item. Tapping the buy button goes to order confirmation when an auth sign is stored, and
 * to the login screen otherwise.
 */
package com.peldaza.sbk.ui.activity.main.fragments.homelist;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.MainHomeListAdapter;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.order.ConfirmOrderActivity;

public class OrderItemHolder extends MainHomeListAdapter.MainHomeItemViewHolder {

  OrderItemHolder(View itemView) {
    super(itemView);
  }

  @Override
  protected void bind(Fragment fragment, JewelryInfo item, int position) {
    super.bind(fragment, item, position);
    // Runs after the base bind, so any starting price that bind wrote is cleared.
    startingPriceText.setText("");
    updateBuyButton(item);
  }

  @Override
  public void onClick(View v) {
    // The tag is read before the base click handling runs.
    JewelryInfo jewelryInfo = (JewelryInfo) itemView.getTag();
    super.onClick(v);
    if (v.getId() == R.id.auction_btn) {
      openConfirmOrder(itemView.getContext(), jewelryInfo);
    }
  }

  private void openConfirmOrder(Context context, JewelryInfo item) {
    // With no stored auth sign, the user is sent to login instead of confirmation.
    if (!SpHelper.hasAuthSign()) {
      Intent intent = new Intent(context, ConfirmOrderActivity.class);
      intent.putExtra("jewelry_id", item.getId());
      intent.putExtra("tail_payment_id", false);
      LoginActivity2.launchLoginFromTop();
    } else {
      ConfirmOrderActivity.start(context, item.getId(), false);
    }
  }
}
