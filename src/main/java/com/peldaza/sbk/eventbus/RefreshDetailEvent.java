/*
 * Carries the goods id string passed to the constructor, with no check on its value.
 */
package com.peldaza.sbk.eventbus;

public class RefreshDetailEvent {

    private String goodId;

    public RefreshDetailEvent(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodId() {
        return goodId;
    }
}
