/*
 * Carries one JewelryInfo given at construction; getJewelryInfo returns that same reference.
 */
package com.peldaza.sbk.eventbus;

import com.peldaza.sbk.BO.JewelryInfo;

public class RefreshListDataEvent {
    private JewelryInfo mJewelryInfo;

    public RefreshListDataEvent(JewelryInfo jewelryInfo) {
        mJewelryInfo = jewelryInfo;
    }

    public JewelryInfo getJewelryInfo() {
        return mJewelryInfo;
    }
}
