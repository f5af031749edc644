/*
 * Hands a loaded JewelryDetail to a view that shows it.
 */
package com.peldaza.sbk.ui.activity.shop.commerce;

import com.peldaza.sbk.BO.JewelryDetail;

public interface JewelryDetailCallback {
    void showDetail2(JewelryDetail jewelryDetail);
}
