/*
 * Holds the auction state of one goods item: an auction_times count, an int auctioning value, a
 * delay end time and goods id as text, and tran_price as a long. Getters and setters pass values
 * through unchanged.
 */
package com.peldaza.sbk.mvp.model;

public class Auctioning {
    /**
     * {
     *     "auction_times": 44,
     *     "auctioning": 1,
     *     "goods_id": "3",
     *     "tran_price": 300
     * }
     */

    private int auction_times;
    private int auctioning;
    /**
     * delay_end_time does not appear in the sample in the class comment. It reads as null until
     * something sets it.
     */
    private String delay_end_time;
    private String goods_id;
    private long tran_price;

    public int getAuction_times() {
        return auction_times;
    }

    public int getAuctioning() {
        return auctioning;
    }

    public String getDelay_end_time() {
        return delay_end_time;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public long getTran_price() {
        return tran_price;
    }

    public void setAuction_times(int auction_times) {
        this.auction_times = auction_times;
    }

    public void setAuctioning(int auctioning) {
        this.auctioning = auctioning;
    }

    public void setDelay_end_time(String delay_end_time) {
        this.delay_end_time = delay_end_time;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setTran_price(long tran_price) {
        this.tran_price = tran_price;
    }
}
