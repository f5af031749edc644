/*
 * Carries one boolean, fixed at construction, telling whether the auction has started.
 */
package com.peldaza.sbk.eventbus;

public class AuctionStateEvent {

    private boolean isAuctionStart;

    public AuctionStateEvent(boolean isAuctionStart) {
        this.isAuctionStart = isAuctionStart;
    }

    public boolean isAuctionStart() {
        return isAuctionStart;
    }

}
