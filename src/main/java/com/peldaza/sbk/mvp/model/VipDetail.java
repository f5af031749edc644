/*
 * One membership tier. lv is an int level, and price is a long in cents, so 9900 is 99.00. Nothing
 * here sets any field.
 */
package com.peldaza.sbk.mvp.model;

/**
 * 会员等级: lv 等级, price in cents.
 */
public class VipDetail {
    private String id;
    private String title;
    private long price;
    private String intro;
    private int lv;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }

    public String getIntro() {
        return intro;
    }

    public int getLv() {
        return lv;
    }
}
