/*
 * Data of a price update: now_price, times and new_end_time. MessageFactory.createPriceMsg sets
 * only the first two, so in messages built there new_end_time stays null.
 */
package com.peldaza.sbk.BO.websocket;

public class SetPriceData {

    private String new_end_time;
    private long now_price;
    private int times;

    public String getNew_end_time() {
        return new_end_time;
    }

    public long getNow_price() {
        return now_price;
    }

    public int getTimes() {
        return times;
    }

    public void setNew_end_time(String new_end_time) {
        this.new_end_time = new_end_time;
    }

    public void setNow_price(long now_price) {
        this.now_price = now_price;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
