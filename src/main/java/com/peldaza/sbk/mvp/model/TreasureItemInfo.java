package com.peldaza.sbk.mvp.model;

import com.peldaza.sbk.BO.JewelryInfo;

/**
 * One row of the treasure lists: a date header (viewType 0, date) or goods (1, or 2 for the last
 * of its day, treasureData).
 */
public class TreasureItemInfo {
    private int viewType;
    private String date;
    private JewelryInfo treasureData;

    public TreasureItemInfo(int viewType, String date, JewelryInfo treasureData) {
        this.viewType = viewType;
        this.date = date;
        this.treasureData = treasureData;
    }

    public int getViewType() {
        return viewType;
    }

    public String getDate() {
        return date;
    }

    public JewelryInfo getTreasureData() {
        return treasureData;
    }
}
