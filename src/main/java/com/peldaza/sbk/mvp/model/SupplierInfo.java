/*
 * Holds one supplied goods entry for display. All seven fields are read-only here. price is a long
 * count of cents, so 12345 means 123.45 in whole currency units.
 */
package com.peldaza.sbk.mvp.model;

/**
 * 我的供货商品. price in cents, uptime 上架时间.
 */
public class SupplierInfo {
    private String title;
    private String label;
    private String cover;
    private long price;
    private String sale_method_text;
    private String status_text;
    private String uptime;

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getCover() {
        return cover;
    }

    public long getPrice() {
        return price;
    }

    public String getSale_method_text() {
        return sale_method_text;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getUptime() {
        return uptime;
    }
}
