/*
 * Maps each home-list display style to a row holder subclass and inflates that style's layout for
 * it, without attaching the view to the parent.
 */
package com.peldaza.sbk.ui.activity.main.fragments.homelist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.peldaza.sbk.adapter.MainHomeListAdapter;

public class HomeHolderFactory {

  public static MainHomeListAdapter.MainHomeItemViewHolder create(ViewGroup parent,
      @NonNull MainHomeListAdapter.MainHomeUI mainHomeUI) {
    // Stays null for any style that no case below matches, so the caller gets null back.
    MainHomeListAdapter.MainHomeItemViewHolder holder = null;
    // The parent's context is used so the inflated views take its theme.
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    switch (mainHomeUI) {
      case ONE:
        // 竞拍
        holder = new AuctionItemHolder(inflater.inflate(mainHomeUI.getLayoutResId(), parent, false));
        break;
      case TWO:
        holder = new StyleTwoItemHolder(inflater.inflate(mainHomeUI.getLayoutResId(), parent, false));
        break;
      case THERE:
        // 订单抢购
        holder = new OrderItemHolder(inflater.inflate(mainHomeUI.getLayoutResId(), parent, false));
        break;
      case FOUR:
        // The plain style reuses the auction row's click handling, as PlainItemHolder adds nothing
        // to it.
        holder = new PlainItemHolder(inflater.inflate(mainHomeUI.getLayoutResId(), parent, false));
        break;
      case ALL:
        // 即可拍会和竞拍
        holder =
            new SaleMethodHolder(inflater.inflate(mainHomeUI.getLayoutResId(), parent, false));
        break;
    }
    return holder;
  }
}
