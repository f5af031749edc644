package com.peldaza.sbk.BO;

/**
 * One bid in the auction's bid list: who bid, the price in cents and when.
 */
public class AuctionRecord {
    private String nickname;
    private long price;
    private String addtime;

    public String getNickname() {
        return nickname;
    }

    public long getPrice() {
        return price;
    }

    public String getAddtime() {
        return addtime;
    }
}
