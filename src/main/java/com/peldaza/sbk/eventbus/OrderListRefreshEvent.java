/*
 * Carries a goods id string set once in the constructor; null is not rejected.
 */
package com.peldaza.sbk.eventbus;

public class OrderListRefreshEvent {
    private String goodsId;

    public OrderListRefreshEvent(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }
}
