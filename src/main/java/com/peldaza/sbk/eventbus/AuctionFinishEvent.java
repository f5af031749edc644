/*
 * Bundles a price message carrying SetPriceData with a JewelryDetail; both are set once in the
 * constructor and only read afterwards.
 */
package com.peldaza.sbk.eventbus;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.websocket.SetPriceData;
import com.peldaza.sbk.BO.websocket.UserMsg;

public class AuctionFinishEvent {
    private UserMsg<SetPriceData> priceData;
    private JewelryDetail mJewelryDetail;

    public AuctionFinishEvent(UserMsg<SetPriceData> priceData, JewelryDetail jewelryDetail) {
        this.priceData = priceData;
        mJewelryDetail = jewelryDetail;
    }

    public JewelryDetail getJewelryDetail() {
        return mJewelryDetail;
    }

    public UserMsg<SetPriceData> getPriceData() {
        return priceData;
    }


}
