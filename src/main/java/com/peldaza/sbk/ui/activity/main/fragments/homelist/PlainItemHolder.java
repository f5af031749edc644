/*
 * Uses the auction row's click handling unchanged for the plain style.
 */
package com.peldaza.sbk.ui.activity.main.fragments.homelist;

import android.view.View;

public class PlainItemHolder extends AuctionItemHolder {

  PlainItemHolder(View itemView) {
    super(itemView);
  }
}
