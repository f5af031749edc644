package com.peldaza.sbk.mvp.model;

/**
 * 配送方式. id is the express_method sent with the order.
 */
public class DistributionModeInfo {
    private int id;
    private String title;

    public DistributionModeInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
}
