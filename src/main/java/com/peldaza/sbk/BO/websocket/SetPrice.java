/*
 * Data of a set_price bid. When MessageFactory builds it, method is normal or robot, price is the
 * bid, and max_price is filled only for robot bids.
 */
package com.peldaza.sbk.BO.websocket;

public class SetPrice {
    private String method;
    private long price;
    private long max_price;

    public long getMax_price() {
        return max_price;
    }

    public String getMethod() {
        return method;
    }

    public long getPrice() {
        return price;
    }

    public void setMax_price(long max_price) {
        this.max_price = max_price;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
