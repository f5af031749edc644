package com.peldaza.sbk.BO.websocket;

/**
 * Proxy bidding state: status "open" or "close" and the ceiling max_price in cents. Sent with
 * set_price_robot and received with get_robot_status.
 */
public class AutoPrice {
    private String status;
    private long max_price;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMax_price(long max_price) {
        this.max_price = max_price;
    }
}
